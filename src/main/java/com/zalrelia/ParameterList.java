/*
 * Collects statement parameters in the order they are added, boxing ints and longs, and later sets
 * them on a prepared statement by position. bind walks the list so that element i becomes
 * parameter i + 1, choosing the setter from each element's runtime type; a null string is bound as
 * a VARCHAR null.
 */
package com.zalrelia;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * The parameters of a statement in their order, each bound as the type it was added as.
 */
public class ParameterList implements ParameterBinder
{
  private Vector values = new Vector();

  public final void add(int value)
  {
    values.addElement(new Integer(value));
  }

  public final void add(long value)
  {
    values.addElement(new Long(value));
  }

  public final void add(String value)
  {
    values.addElement(value);
  }

  public final void addInt(int value) { add(value); }
  public final void addLong(long value) { add(value); }
  public final void addString(String value) { add(value); }

  public final int size()
  {
    return values.size();
  }

  public final void bind(PreparedStatement statement) throws SQLException
  {
    for(int i = 0; i < values.size(); i++)
    {
      // Only Integer, Long, String or null can enter the list through the add methods, so the
      // final branch's String cast holds.
      Object value = values.elementAt(i);
      if(value instanceof Integer)
        statement.setInt(i + 1, ((Integer)value).intValue());
      else if(value instanceof Long)
        statement.setLong(i + 1, ((Long)value).longValue());
      else if(value == null)
        statement.setNull(i + 1, Types.VARCHAR);
      else
        statement.setString(i + 1, (String)value);
    }
  }
}
