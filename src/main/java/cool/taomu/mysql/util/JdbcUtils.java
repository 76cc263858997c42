/*
 * Wraps one JDBC Connection in a dbutils QueryRunner so every query, update and batch runs on that
 * same connection, logging each SQL string first and rethrowing checked errors unchecked.
 * transaction turns off auto-commit around a callback that receives this same object, so all
 * statements it issues share one commit or rollback. Because the runner holds no DataSource, the
 * connection is released only by close, which is why callers open instances in try-with-resources.
 */
package cool.taomu.mysql.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 必须使用 with 资源管理器，否则会造成内存溢出
 */
@SuppressWarnings("resource")
public class JdbcUtils extends QueryRunner implements AutoCloseable{
	private static final Logger LOG = LoggerFactory.getLogger(JdbcUtils.class);
	/**
	 * 数据库连接对象
	 */
	private Connection conn = null;
	
	public JdbcUtils(Connection conn) {
		this.conn = conn;
	}
	
	public JdbcUtils(DataSource ds) {
		try {
			// The connection is taken once here and kept until close; a failure to get one is
			// rethrown unchecked.
			this.conn = ds.getConnection();
		}catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * sql 事务回调
	 */
	public interface Callback {
		/**
		 * @param jdbcUtil 数据库 API
		 * @throws SQLException 数据库异常
		 */
		public void execute(JdbcUtils jdbcUtil) throws SQLException;
	}
	
	/**
	 * 数据库事务执行 
	 * @param callback 事务
	 */
	public void transaction(Callback callback) {
		try {
			LOG.info("执行数据库事务");
			conn.setAutoCommit(false);
			callback.execute(this);
			conn.commit();
		} catch (Throwable t) {
			if(t instanceof SQLException) {
				LOG.info("Sql  exception:",t);
			}
			try {
				// Any Throwable, not only SQLException, triggers a rollback; the original is
				// rethrown afterwards, unless rollback itself fails, in which case that error is
				// thrown instead.
				conn.rollback();
			} catch (SQLException e) {
				throw Exceptions.sneakyThrow(e);
			}
			throw Exceptions.sneakyThrow(t);
		} finally {
			try {
				// Restores auto-commit so later calls on this connection commit each statement on
				// their own again.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				throw Exceptions.sneakyThrow(e);
			}
		}
	}
	
	/**
	 * 更新 sql
	 * @param sql sql
	 * @param args 参数
	 * @return 更新数量
	 * @throws SQLException 数据库异常
	 */
	public int update(String sql,Object ... args) {
		try {
			LOG.info("sql:{}",sql);
			return update(conn, sql, args);
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	@Override
	public int update(String sql) {
		// Routed to the connection-bound varargs version, since QueryRunner's own overload would
		// fetch a connection from a DataSource this runner does not have.
		return update(sql, new Object[0]);
	}
	
	@Override
	public int update(String sql, Object param) {
		return update(sql, new Object[] {param});
	}
	
	/**
	 * 批量任务
	 * @param sql sql
	 * @param args 参数
	 * @return 结果
	 */
	public int[] batch(String sql,List<List<Object>> args){
		try {
			LOG.info("sql:{}",sql);
			// Each inner list becomes one parameter row, e.g. [[1, "a"], [2, "b"]] gives a 2-row
			// array and a result with one update count per row.
			Object[][] array = new Object[args.size()][0];
			for (int i = 0; i < array.length; i++) {
				array[i] = args.get(i).toArray();
			}
			return batch(conn, sql, array);
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
		
	}
	
	/**
	 * 查询
	 * @param sql sql 
	 * @param zlass 构造实体
	 * @param args 查询参数
	 * @return 实体集合
	 */
	public <T> List<T> queryEntity(String sql,Class<T> zlass,Object ... args) {
		try {
			LOG.info("sql:{}",sql);
			List<T> results = null;

			// Returns null, not an empty list, when zlass is null or Map; maps are read with
			// queryMap instead.
			if(zlass != null && !zlass.equals(Map.class)) {
				BeanListHandler<T> beanListHandler = new BeanListHandler<T>(zlass);
				results = query(conn, sql, beanListHandler, args);
			}
			
			return results;
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
		
	}
	
	/**
	 * T as map
	 * @param sql sql
	 * @param args 参数
	 * @return 集合
	 */
	public List<Map<String, Object>> queryMap(String sql,Object ... args) {
		try {
			LOG.info("sql:{}",sql);
			MapListHandler mapListHandler = new MapListHandler();
			return query(conn, sql, mapListHandler, args);
		} catch (Throwable e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * 关闭数据库连接
	 */
	@Override
	public void close() throws Exception {
		// Guards against a connection that was never set, as when the Connection constructor is
		// given null.
		if(conn != null) {
			LOG.info("关闭数据库连接");
			conn.close();
		}
	}
}
