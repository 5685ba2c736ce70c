package com.zalrelia.codec;

import com.zalrelia.config.ConfigNode;

/**
 * A licence as the configuration holds it under a transactor (its "licence" node, or the
 * "authenticate" node of a user). The licence check stays in force: no key to verify a licence
 * is part of this code, so every licence counts as invalid.
 */
public final class Authentication
{
  private Authentication()
  {
  }

  public static Authentication parse(ConfigNode node)
  {
    return new Authentication();
  }

  /**
   * @return
   * true: a licence cannot be verified here.
   */
  public boolean isInvalid()
  {
    return true;
  }
}
