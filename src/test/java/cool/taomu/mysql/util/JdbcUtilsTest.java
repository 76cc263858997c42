/*
 * Runs JdbcUtils against the database_task table through a c3p0 pool built from its named
 * configuration. Each test opens its own JdbcUtils in try-with-resources, and clean empties the
 * table around every test. MysqlTaskTest calls the same clean.
 */
package cool.taomu.mysql.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import cool.taomu.mysql.entity.DatabaseTaskEntity;

public class JdbcUtilsTest {
	/**
	 * Sets only uuid and script, so every other column takes the table's default.
	 */
	static final String INSERT = "insert into database_task(uuid, script) values(?, ?)";

	static final ComboPooledDataSource POOL;
	static {
		// Set before the pool is built so c3p0 finds the file holding the named configuration.
		System.setProperty("com.mchange.v2.c3p0.cfg.xml", "config/c3p0-config.xml");
		POOL = new ComboPooledDataSource("stock_task");
	}

	@BeforeEach
	@AfterEach
	public void clean() throws Exception {
		try (JdbcUtils jdbc = new JdbcUtils(POOL)) {
			jdbc.update("delete from database_task");
		}
	}

	@Test
	void updateWithNoneOneOrSeveralParametersAndQueryMapByColumn() throws Exception {
		try (JdbcUtils jdbc = new JdbcUtils(POOL)) {
			assertEquals(1, jdbc.update(INSERT, "a", "x"));
			assertEquals(1, jdbc.update(INSERT, "b", "y"));
			assertEquals(1, jdbc.update("update database_task set state = 1 where uuid = ?", "a"));
			// Only row a was given state 1. Map keys are the selected column labels, so the result
			// is one map, uuid=a and script=x.
			assertEquals(List.of(Map.of("uuid", "a", "script", "x")), jdbc.queryMap("select uuid, script from database_task where state = ?", 1));
			assertEquals(2, jdbc.update("delete from database_task"));
		}
	}

	@Test
	void batchStoresEachParameterRow() throws Exception {
		try (JdbcUtils jdbc = new JdbcUtils(POOL)) {
			// Each inner list binds one parameter row, and the result holds one update count per
			// row.
			assertArrayEquals(new int[] {1, 1}, jdbc.batch(INSERT, List.of(List.of("a", "x"), List.of("b", "y"))));
			assertEquals(2, jdbc.queryMap("select * from database_task").size());
		}
	}

	@Test
	void queryEntityFillsEveryFieldAndGivesNullForMap() throws Exception {
		String time = "2020-01-02 03:04:05.123456";
		try (JdbcUtils jdbc = new JdbcUtils(POOL)) {
			// The six values follow the table's column order, which the assertions read back as
			// uuid, script, update time, state, timer flag and temp flag.
			jdbc.update("insert into database_task values(?, ?, ?, ?, ?, ?)", "a", "x", time, 2, true, true);
			DatabaseTaskEntity row = jdbc.queryEntity("select * from database_task where uuid = ?", DatabaseTaskEntity.class, "a").get(0);
			assertEquals("a", row.getUuid());
			assertEquals("x", row.getScript());
			// The string carries microseconds, so this passes only if the column keeps that
			// fraction.
			assertEquals(Timestamp.valueOf(time), row.getUpdateDatetime());
			assertEquals(2, row.getState());
			assertTrue(row.isTimerTask());
			assertTrue(row.isTempTask());
			assertNull(jdbc.queryEntity("select * from database_task", Map.class));
		}
	}

	@Test
	void transactionCommitsRollsBackAndRethrowsThenLeavesAutoCommitOn() throws Exception {
		// The second JdbcUtils reads on its own connection, so it sees only committed rows.
		try (JdbcUtils jdbc = new JdbcUtils(POOL); JdbcUtils other = new JdbcUtils(POOL)) {
			jdbc.transaction(j -> j.update(INSERT, "a", "x"));
			assertThrows(SQLException.class, () -> jdbc.transaction(j -> {
				j.update(INSERT, "b", "y");
				throw new SQLException("stop");
			}));
			assertThrows(IllegalStateException.class, () -> jdbc.transaction(j -> {
				j.update(INSERT, "c", "z");
				throw new IllegalStateException();
			}));
			// A plain update after both failed transactions. Because other can see d, auto-commit
			// must be back on, while b and c were rolled back.
			jdbc.update(INSERT, "d", "w");
			assertEquals(List.of(Map.of("uuid", "a"), Map.of("uuid", "d")), other.queryMap("select uuid from database_task order by uuid"));
		}
	}
}
