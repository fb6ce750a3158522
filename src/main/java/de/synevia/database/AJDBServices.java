/*
 * Registers the Database actions of the editor's service registry and holds the helpers they
 * share. Each action is an anonymous JEBasicService: canProcess tests the type of the current
 * selection, and doProcess acts on it, writing to named printouts of JEBatchHostFrame. Query
 * output goes through executeStatement and dumpResult, which format result sets as fixed-width
 * text. The generator action finds the folder holding dbmodule.prp, builds one DBGenerationContext
 * for the selected tables, and lets runTableTemplate run each configured template per table.
 */
package de.synevia.database;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.database.metadata.DBGenerationContext;
import de.synevia.database.metadata.DBMetaData;
import de.synevia.modeller.ModelWithPropsPanel;
import de.synevia.templates.engine.TemplateExecutor;
import de.synevia.util.NCProperties;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.INCExtendedPrintout;
import synevia.tools.INCPrintOut;
import synevia.tools.Platforms;

public class AJDBServices
{
	/**
	 * Shared instance created at class load; the generator job reaches findDBContext through
	 * This().
	 */
	static AJDBServices This = new AJDBServices() ;

     public static AJDBServices This(){ return This ; }

     /**
      * Registers the actions in the order written: six always, and four more only when
      * Platforms.IsBeta() is true.
      */
     public void RegisterServices()
	 {
		 JEBasicService ser = new JEBasicService( "Database" , "Select *", 1 )
		 {

			 public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof TableNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				TableNode tn = ( TableNode ) selection ;
				INCExtendedPrintout out = JEBatchHostFrame.This().createOutput( "SELECT * " + tn.getTableName() ) ;
				out.setWrapLines( false ) ;
				out.clear() ;
				try
				{
					Connection con = tn.getConnection() ;

					Statement st = con.createStatement() ;
					ResultSet rst = null ;
					String stat = "SELECT * FROM " + tn.getTableName() ;
					// The table name is qualified only when the schema is non-empty; for example,
					// schema APP and table USERS give SELECT * FROM APP.USERS.
					if( tn.getSchema().length() == 0 )
					{
						stat = "SELECT * FROM " + tn.getTableName() ;
					}
					else
					{
						stat = "SELECT * FROM " + tn.getSchema() + "." + tn.getTableName() ;

					}
					// The finally block closes the statement even when the query or the dump
					// throws; that exception then reaches the outer catch, which prints only its
					// message into the same output.
					try
					{
						rst = st.executeQuery( stat ) ;
						dumpResult( rst, stat, out ) ;
					}
					finally
					{
						st.close() ;
					}
				}
				catch( Exception e )
				{
					out.printLine( e.getMessage() ) ;
				}


			}

		};
		EditApp.ServReg.addService( ser ) ;


		ser = new JEBasicService( "Database" , "Connection Properties", 1 )
		{

			public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof DBRootNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				JListPanel listPanel = ( JListPanel ) selector ;
				DBRootNode tn = null ;
				if( selection instanceof DBRootNode )
				{
					tn = ( DBRootNode ) selection ;
				}
				else
				{
					tn = ( ( TableCategoryNode ) selection ).getRoot() ;
				}
				DBCreateConnection dbc = DBCreateConnection.Open( EditApp.App.getMainWindow(), tn ) ;
				if( dbc != null )
				{
					try
					{
						// The old connection is closed first; a failure here is only traced, so
						// the replacement still goes ahead.
						tn.getConnection().close() ;
					}
					catch( Exception ex)
					{
						ex.printStackTrace( Tracer.This ) ;
					}
					DBRootNode dbRoot = new DBRootNode() ;
					dbRoot.setDbDriver( dbc.driverNameTxt.getText() ) ;
					dbRoot.setClassPath( dbc.driverJar.getText() ) ;
					dbRoot.setDbName( dbc.dbUrlTxt.getText() ) ;
					dbRoot.setPwd( dbc.pwdTxt.getText() ) ;
					dbRoot.setUser( dbc.userTxt.getText() ) ;

					// Collapsing, removing and inserting at the same index puts a fresh root,
					// built from the dialog fields, in the old node's place in the list.
					int sel = listPanel.getSelectionIndex() ;
					listPanel.collapseNodeAt( sel ) ;
					listPanel.removeAt( sel ) ;
					listPanel.insertItemRepaintingAt( sel, dbRoot ) ;
				}


			}

		};
		EditApp.ServReg.addService( ser ) ;

		ser = new JEBasicService( "Database" , "Add SQL Statement", 1 )
		{

			public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof DBRootNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				JListPanel listPanel = ( JListPanel ) selector ;
				DBRootNode tn = ( DBRootNode ) selection ;
				DBStatementBuilder.Open( tn ) ;
			}

		};
		EditApp.ServReg.addService( ser ) ;

		ser = new JEBasicService( "Database" , "Remove SQL Statement", 1 )
		{

			public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof DBQueryNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				JListPanel listPanel = ( JListPanel ) selector ;
				DBQueryNode tn = ( DBQueryNode ) selection ;
				tn.getRoot().remQuery( tn ) ;
				DBExplorer.This.update() ;
			}

		};
		EditApp.ServReg.addService( ser ) ;

		if( Platforms.IsBeta() )
		{
			ser = new JEBasicService( "Database" , "Open in DB Modeller", 1 )
			{

				public boolean canProcess( Object selection, Object selector )
				{
					return selection instanceof File && ( ( File ) selection ).getName().endsWith( "dbm" ) ;
				}
				public void doProcess( Object selection, Object selector )
				{
					ModelWithPropsPanel.Open( ( File ) selection ) ;
				}

			};
			EditApp.ServReg.addService( ser ) ;
		}

		ser = new JEBasicService( "Database" , "Execute SQL Statement", 1 )
		{

			public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof DBQueryNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				JListPanel listPanel = ( JListPanel ) selector ;
				DBQueryNode tn = ( DBQueryNode ) selection ;
				INCExtendedPrintout out = JEBatchHostFrame.This().createOutput( tn.getName() ) ;
				out.clear() ;
				out.setWrapLines( false ) ;

				executeStatement( tn.getRoot().getConnection(), tn.getQuery(), out ) ;


			}

		};
		EditApp.ServReg.addService( ser ) ;

		ser = new JEBasicService( "Database" , "Edit SQL Statement", 1 )
		{

			public boolean canProcess( Object selection, Object selector )
			{
				return selection instanceof DBQueryNode ;
			}
			public void doProcess( Object selection, Object selector )
			{

				JListPanel listPanel = ( JListPanel ) selector ;
				DBQueryNode tn = ( DBQueryNode ) selection ;
				DBStatementBuilder.Open( tn ) ;

			}

		};
		EditApp.ServReg.addService( ser ) ;

		if( Platforms.IsBeta() )
		{
			ser = new JEBasicService( "Database" , "Execute SQL Script", 1 )
				{

				public boolean canProcess( Object selection, Object selector )
				{
					return selection instanceof File && ( ( File ) selection ).getName().endsWith( ".sql" ) ;

				}
				public void doProcess( Object selection, Object selector )
				{

					// The script runs as a long-running job, and its output is opened inside the
					// job under the file's name.
					JWidgetsUtil.AddLongRunningJob(
						new Runnable() {
							public void run(){

								INCExtendedPrintout out = JEBatchHostFrame.This().createOutput( ( ( File ) selection ).getName() ) ;
								out.clear() ;

								DBScript sc = new DBScript( out ) ;
								sc.execute( ( File ) selection ) ;
							}
						}
					) ;


				}

				};
			EditApp.ServReg.addService( ser ) ;

			ser = new JEBasicService( "Database" , "Create Database Module", 1 )
				{

				public boolean canProcess( Object selection, Object selector )
				{
					return true ;

				}
				public void doProcess( Object selection, Object selector )
				{
					AJCreateDBModule.Open() ;
				}

				};
			EditApp.ServReg.addService( ser ) ;

			ser = new JEBasicService( "Database" , "Run Generator Template", 1 )
			{

				public boolean canProcess( Object selection, Object selector )
				{
					return selection instanceof TableNode || selection instanceof TableCategoryNode ;
				}
				public void doProcess( Object selection, Object selector )
				{

					JWidgetsUtil.AddLongRunningJob(
						new Runnable() {
							public void run(){
								try
								{

									IListItem[] tables = null ;
									if( selection instanceof TableNode )
									{
										// A single table is wrapped in a one-element array so that
										// both selection kinds share the loop below.
										tables = new IListItem[]{( TableNode ) selection } ;
									}
									else
									{
										tables = ( ( TableCategoryNode ) selection ).contents() ;
									}
									// When no project directory holds dbmodule.prp, the creation
									// dialog is opened and the search is repeated once.
									File f = AJDBServices.This().findDBContext() ;
									if( f == null )
									{
										AJCreateDBModule.Open() ;
										f = AJDBServices.This().findDBContext() ;
									}
									INCExtendedPrintout out = JEBatchHostFrame.This().createOutput( "TExec" ) ;
									out.clear() ;
									out.printLine( "Using DBContext in:" + f.getParent() ) ;

									// The folder holding dbmodule.prp is the generation root; its
									// templates subfolder is handed to the context and to
									// runTableTemplate.
									File genRoot = f.getParentFile() ;
									File tpl = new File( genRoot, "templates" ) ;
									// The root node and connection come from the first table, so
									// all tables share one context. An empty category makes
									// tables[0] throw, and the outer catch dumps that to the TExec
									// output.
									DBRootNode root = ( ( TableNode ) tables[0] ).getRoot() ;
									Connection con = ( ( TableNode ) tables[0] ).getConnection() ;
									DBGenerationContext ctx = new DBGenerationContext( con, tpl, new DBMetaData( con ) ) ;

									ctx.setConnectInfo( root.getDbDriver(), root.getDbName(), root.getUser(), root.getPwd(), root.getClassPath() ) ;
									// The ignore set lives for the whole job, which is how
									// DB-scoped templates run only once across all selected
									// tables.
									HashSet ignore = new HashSet() ;
									for( int i = 0 ; i < tables.length ; i ++)
									{
										TableNode tn = ( TableNode ) tables[i] ;

										// Each table has its own try, so a failing table is
										// reported and the remaining tables are still generated.
										try
										{
											runTableTemplate( genRoot, ctx, tpl, tn, ignore ) ;
										}
										catch( Exception ex )
										{
											NCStringUtilities.DumpException(  JEBatchHostFrame.This().createOutput( "TExec" ), ex ) ;
											ex.printStackTrace( Tracer.This ) ;
										}
									}
								}
								catch( Exception ex )
								{
									NCStringUtilities.DumpException(  JEBatchHostFrame.This().createOutput( "TExec" ), ex ) ;
									ex.printStackTrace( Tracer.This ) ;
								}
							}
						}
					) ;

				}

			};
			EditApp.ServReg.addService( ser ) ;
		}
	}

	/**
	 * Properties are layered: default.properties in the generation root, then
	 * templates/<name>.properties built on it, then properties/<table>.properties built on that.
	 * The last layer becomes the context's current properties. Because the caller passes tpl as
	 * genRoot/templates, tpl/.. leads back to genRoot.
	 */
	void runTableTemplate( File genRoot, DBGenerationContext ctx, File tpl, TableNode tn, HashSet ignore ) throws Exception
	{

		ctx.setCurrentTable( ctx.getDbMetaData().findTable( tn.getType(), tn.getSchema(), tn.getTableName() ) ) ;
		INCExtendedPrintout pout = JEBatchHostFrame.This().createOutput( "TExec" ) ;
		Properties defaultProps = new NCProperties();

		FileInputStream in = new FileInputStream( tpl+File.separator+".."+File.separator+"default.properties" );
		defaultProps.load(in);
		in.close();

		// invoke holds a comma-separated list run in order; for example, invoke=Bean,Dao runs Bean
		// and then Dao.
		String templates = defaultProps.getProperty( "invoke" ) ;
		if( templates == null )
		{
			pout.printLine( "no template defined in default.properties. Pls add 'invoke=MyTemplate' property" ) ;
			return ;
		}

		Vector v = NCStringUtilities.SplitSeparatedString(",",templates);
		for (int i = 0 ; i < v.size() ; i ++)
		{
			String templateName = "" + v.get( i ) ;
			String tplProps = tpl+File.separator+".."+File.separator+"templates"+File.separator+ templateName +".properties" ;
			// A missing template property file returns at once, which also skips every template
			// later in the list.
			if( ! new File( tplProps ).exists() )
			{
				pout.printLine( "Missing propertyfile for template:" + new File( tplProps ).getAbsolutePath() ) ;
				return ;
			}

			Properties pTpl = new NCProperties(defaultProps)  ;
			in = new FileInputStream( tplProps ) ;
			pTpl.load( in ) ;

			in.close() ;

			File tabPropFile = new File( tpl + File.separator + ".." + File.separator + "properties" + File.separator + tn.getTableName() + ".properties" ) ;

			// When a table has no property file, one is created holding commented examples, so the
			// load below always finds a file.
			if( ! tabPropFile.exists() )
			{
				FileOutputStream out = new FileOutputStream( tabPropFile ) ;
				out.write( "#put table specific properties here \n\n".getBytes() ) ;
				out.write( "#e.g. query.PrimaryKey =PKCOLUMNA,PKCOLUMNAB,..\n".getBytes() ) ;
				out.write( "#     query.Name=PKCOLUMNAB,..\n".getBytes() ) ;
				out.write( "#     query.MyQuery=PKCOLUMNAB,..\n".getBytes() ) ;
				out.close() ;
			}

			Properties p = new NCProperties( pTpl ) ;

			in = new FileInputStream( tabPropFile );
			p.load(in);
			in.close();

			ctx.setCurrentProps( p ) ;

			// ignore is read with an empty default, so only the exact value true skips the table.
			if( !p.getProperty("ignore","").equals("true") )
			{

				// A template with scope DB runs only for the first table that reaches it in the
				// job; any other scope, TABLE by default, runs for every table. Tracing tables A
				// and B with a DB template: A finds the name absent, runs it and records it; B
				// finds it recorded and skips it.
				if( !pTpl.getProperty("scope","TABLE").equals("DB") || !ignore.contains( templateName ) )
				{
					ignore.add( templateName ) ;
					String pack = p.getProperty( "package","" ) ;
					pack = pack.replace('.',File.separatorChar) ;
					// With package com.x, table USERS and template Dao, the target is
					// genRoot/genout/com/x/USERSDao.java; mkdirs creates the package folders.
					File target = new File( genRoot, "genout"+File.separator+pack+File.separator+tn.getTableName()+templateName+".java" ) ;
					target.getParentFile().mkdirs() ;
					// After execute the name is read back from the context and used as the final
					// name, so the generated file is renamed whenever the context then holds a
					// different one.
					ctx.setResultFileName( target.getName() ) ;
					TemplateExecutor exec = new TemplateExecutor( new File( genRoot, "tmp" ).getAbsolutePath() ) ;
					exec.setFiles( new File( genRoot, "templates" + File.separator + templateName + ".jpl" ), target, ctx ) ;

					if( exec.execute() )
					{
						File realTarget = new File( target.getParentFile(), ctx.getResultFileName() ) ;
						// The existing destination is deleted first, because renameTo can fail
						// when the destination already exists; unless it is the generated file.
						if( !realTarget.equals( target ) )
							realTarget.delete() ;
						if( !target.renameTo( realTarget ) )
						{
							// When the rename fails, a garbage collection and finalization run can
							// release file handles held by unreachable streams; the destination is
							// then deleted again and the rename retried once.
							System.gc() ;
							Runtime.getRuntime().runFinalization() ;
							realTarget.delete() ;
							if( !target.renameTo( realTarget ) )
							{
								pout.printLine( "FAILED TO RENAME (FILE LOCKED ?):"+target.getAbsolutePath()+ " to " + realTarget.getAbsolutePath() ) ;
							}
							else
							{
								pout.printLine( "created:" + realTarget.getAbsolutePath() ) ;
							}
						}
						else
						{
							pout.printLine( "created:" + realTarget.getAbsolutePath() + " from " + templateName ) ;
						}
					}

				}
			}
		}
	}

	/**
	 * Returns dbmodule.prp from the first directory of getAllDirs that holds one, in that list's
	 * order, or null when none does; each entry is cast to String.
	 */
	public File findDBContext()
	{
		Vector v = EditApp.App.getAllDirs() ;
		for( int i = 0 ; i < v.size() ; i ++ )
		{
			String dir = ( String ) v.get( i ) ;
			File f = new File( dir, "dbmodule.prp" ) ;
			if( f.exists() )
			{
				return f ;
			}
		}
		return null ;
	}

	void executeStatement( Connection conn, String statement, INCExtendedPrintout out )
	{
		try
		{
			Statement st = conn.createStatement() ;
			try
			{
				// execute accepts both queries and updates; for an update, getResultSet gives
				// null, which dumpResult reports as RESULT == NULL.
				st.execute( statement ) ;
				ResultSet rs = st.getResultSet() ;
				out.printLine( "" ) ;
				out.printLine( "" ) ;
				dumpResult( rs, "executing SQL statement...", out ) ;
				DBExplorer.This.update() ;
				if( rs != null )
				{
					rs.close() ;
				}
			}
			finally
			{
				st.close() ;
			}
		}
		catch( Exception ex )
		{
			out.printLine( "EXCEPTION:"+ex.getClass().getName() ) ;
			out.printLine( "          "+ex.getMessage() ) ;
			ex.printStackTrace( Tracer.This ) ;

		}
	}

	/**
	 * Prints stat, then a header of column labels, a dashed line of the same length and one line
	 * per row. Each column is w = min(display size, 100) + 1 characters wide.
	 */
	void dumpResult( ResultSet rst, String stat, INCPrintOut out ) throws Exception
	{
		if( stat != null )
		{
			out.printLine( stat ) ;
		}
		if( rst == null )
		{
			out.printLine( "RESULT == NULL" ) ;
			return ;
		}

		StringBuffer res = new StringBuffer( 1000 ) ;
		int sum = 0 ;
		for( int i = 1 ;i <= rst.getMetaData().getColumnCount() ; i ++ )
		{
			String tmp = rst.getMetaData().getColumnLabel( i ) ;
			res.append( tmp ) ;
			int w = Math.min( rst.getMetaData().getColumnDisplaySize( i ) , 100 ) + 1 ;
			if( tmp.length() >= w )
			{
				tmp = tmp.substring( 0, w ) ;
			}
			for( int ii = 0 ; ii < w - ( tmp.length() % w ) ; ii ++ )
			{
				res.append( " " ) ;
			}
			// Cutting the buffer back to the column's end and adding one space makes each header
			// column exactly w wide. With display size 10, w = 11: the label NAME gets 7 spaces,
			// is cut to 10 characters and ends in a space; a 16-letter label keeps only its first
			// 10 letters.
			res.setLength( sum + w - 1 ) ;
			res.append( " " ) ;
			sum += w ;
		}
		out.printLine( res.toString() ) ;
		int len = res.length() ;
		res.setLength( 0 ) ;
		for( int i = 0 ; i < len ; i ++ )
		{
			res.append( "-" ) ;
		}
		out.printLine( res.toString() ) ;


		while( rst.next() )
		{
			try
			{
				res.setLength( 0 ) ;
				for( int i = 1 ;i <= rst.getMetaData().getColumnCount() ; i ++ )
				{
					String tmp = rst.getString( i ) ;
					if( tmp == null )
					{
						tmp = "NULL" ;
					}
					int w = Math.min( rst.getMetaData().getColumnDisplaySize( i ) , 100 ) + 1 ;
					// A value at least w long is cut to w - 6 characters plus " [..]", giving w -
					// 1, and one space of padding follows; with w = 11, abcdefghijklmn becomes
					// abcde [..]. When w is 6 or less the value is not cut, so a 7-character value
					// in a 5-wide column is padded to 10.
					if( tmp.length() >= w && w>6 )
					{
						tmp = tmp.substring( 0, w - 6 ) + " [..]" ;
					}
					res.append( tmp ) ;
					for( int ii = 0 ; ii < w - ( tmp.length() % w ) ; ii ++ )
					{
						res.append( " " ) ;
					}
				}
				out.printLine( res.toString() ) ;
			}
			catch( Exception ex )
			{
				// A failure while reading a row is printed and rethrown, which ends the dump;
				// lines already printed stay.
				ex.printStackTrace() ;
				throw ex ;
			}
		}
	}




}
