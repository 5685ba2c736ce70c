/*
 * Same order-relation session, routing media through an ExtendedMediaRouter instead of the default
 * router.
 */
package com.zalrelia.session.api;

import com.zalrelia.d.c.routing.media.ExtendedMediaRouter;

public final class VACSessionAlt extends VACSession
{
  public VACSessionAlt(String prpsHandler, String celsRole)
  {
    super(prpsHandler, celsRole, new ExtendedMediaRouter());
  }
}
