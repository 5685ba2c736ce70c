/*
 * Declares an abstract subclass of PacketStatementBase that adds no members.
 */
package com.zalrelia.d.jdbc.jrsmp;

public abstract class AbstractJdbcDao extends PacketStatementBase
{
}
