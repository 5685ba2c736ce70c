package com.zalrelia;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Parameters that a prepared statement takes before it is run or batched.
 */
public interface ParameterBinder
{
  /**
   * @return
   * how many parameters there are.
   */
  int size();

  /**
   * Sets the parameters of the statement, the first one at index 1.
   */
  void bind(PreparedStatement statement) throws SQLException;
}
