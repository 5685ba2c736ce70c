/*
 * Makes sure a session's table exists and creates it when it does not. checkTable first queries
 * the table. If that query throws, the table is treated as absent and the subclass's getCreateSqls
 * statements run in array order. It returns 0 after creation, -1 on any creation failure, and
 * otherwise TableUtil's result for the existing table.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.db.util.TableUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.session.JdbcSession;

import java.sql.Statement;

public abstract class TableSession extends JsmPacketSession
{
	protected String tableName;

	public TableSession( String type, String table_name, JdbcSession session ) {
		super( type, table_name, session );
	}

	public void finalize() {
		super.finalize();

		tableName = null;
	}

	/**
	 * Slot 0 must be non-empty for creation to go ahead; later null or empty slots are skipped.
	 */
	protected abstract String[] getCreateSqls( String type, String table_name );

	protected final int checkTable( Statement statement, String type, String table_name )
	{
		// first check whether table exists

		int result = 0;
		boolean exist = true;

		// Any exception, not only a missing table, sends control to the create path.
		try {
			result = TableUtil.queryTable( statement, table_name );
		}
		catch( Exception e ) {
			exist = false;
		}

		if( exist )
		{
			// table exists, check it against its type

			try {
				// If this check throws, the value from queryTable is returned instead.
				result = TableUtil.checkTable( statement, type, table_name );
			}
			catch( Exception e ) {}

			return result;
		}
		else
		{
			// otherwise create table

			String[] sqls = getCreateSqls( type, table_name );
			if( sqls != null && sqls.length > 0 )
			{
				if( sqls[ 0 ] != null && sqls[ 0 ].length() > 0 )
				{
					// The first failing statement returns -1 at once; later slots never run, while
					// earlier ones have already executed.
					for( int i=0; i<sqls.length; i++ )
					{
						try
						{
							if( sqls[ i ] != null && sqls[ i ].length() > 0 )
							{
								statement.execute( sqls[ i ] );

						  		// sql is executed
						  
						  		if( DebugFlags.isEnabled( 1162210178838298624L ) ) {
						  			SimpleLog.newBuffer( "JTableSession", "checkTable" ).begin().append( "sql(" ).append( sqls[ i ] ).append( ") was executed !" ).write();
						  		}
							}
						}
						catch( Exception e )
						{
							if( DebugFlags.isEnabled( 1162210178838298624L ) ) {
								SimpleLog.newBuffer( "JTableSession", "checkTable" ).begin().append( "FAILED sql(" ).append( sqls[ i ] ).append( ") !" ).write();
							}

							if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
								SimpleLog.newBuffer( "JTableSession", "checkTable" ).exception( e, false ).write();
							}

							return -1;
						}
					}

					// table is created
					
					if( DebugFlags.isEnabled( 1162210178838298624L ) ) {
						SimpleLog.newBuffer( "JTableSession", "checkTable" ).begin().append( "sql of table(" ).append( table_name ).append( ") with type(" ).append( type ).append( ") was created !" ).write();
					}
				}
				else
				{
					if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
						SimpleLog.newBuffer( "JTableSession", "checkTable" ).begin().append( "sql of table(" ).append( table_name ).append( ") with type(" ).append( type ).append( ") does not exist !" ).write();
					}

					return -1;
				}

				// Reached only after every non-empty slot ran without an exception.
				return 0;
			}
			else
			{
				if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
					SimpleLog.newBuffer( "JTableSession", "checkTable" ).begin().append( "fail to get sql of table(" ).append( table_name ).append( ") with type(" ).append( type ).append( ") !" ).write();
				}

				return -1;
			}
		}
	}
}
