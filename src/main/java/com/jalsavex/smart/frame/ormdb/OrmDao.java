/*
 * Gives an entity-typed front end over an OrmLite RuntimeExceptionDao. A subclass fixes T and ID
 * in its superclass type arguments. The constructor reads T by reflection and gets a database
 * helper from OrmHandler, either the default one or one per database name. It then registers the
 * class there, which creates or upgrades its table and returns the DAO. Most methods check their
 * argument, call the DAO and turn any RuntimeException into a log line and a false, 0 or null
 * result; a null DAO gives the same defaults. The batch insert and executeRaw do not catch this
 * way.
 */
package com.jalsavex.smart.frame.ormdb;

import android.content.Context;
import android.text.TextUtils;

import com.jalsavex.smart.commons.util.language.ReflectHelper;
import com.jalsavex.smart.commons.util.logger.Logger;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 操作相关的数据库dao示例
 */
public abstract class OrmDao<T, ID> {

    /**
     * Null when no helper was found or the entity class lacks table annotations; the single-row
     * methods then return their defaults.
     */
    private RuntimeExceptionDao<T, ID> runtimeDao;

    public OrmDao() {
        // Position 0 is T, the first type argument given by the subclass.
        Class<T> entityClass = getEntityClass(0);
        OrmDatabaseHelper ormDatabaseHelper = OrmHandler.getOrmDatabaseHelper();
        if (ormDatabaseHelper != null) {
            runtimeDao = ormDatabaseHelper.registerOrmClass(entityClass);
        } else {
            Logger.e("OrmDao", "获取数据库句柄为null，可能是没有发现相应的注解类");
        }
    }

    /**
     * 根据数据库名字构建Dao的操作类
     *
     * @param dbName 数据库名字
     * @param context 上下文控件
     */
    public OrmDao(Context context, String dbName) {
        if (context == null && (dbName == null || dbName.trim().length() == 0)) {
            throw new IllegalStateException("path必须不为null,不为空串,并且context不能为空");
        }
        Class<T> entityClass = getEntityClass(0);

        // Makes sure a helper exists for this name before it is looked up; OrmHandler keeps one
        // helper per name.
        OrmHandler.initialize(context, dbName);
        OrmDatabaseHelper ormDatabaseHelper = OrmHandler.getOrmDatabaseHelper(dbName);
        if (ormDatabaseHelper != null) {
            runtimeDao = ormDatabaseHelper.registerOrmClass(entityClass);
        } else {
            Logger.e("OrmDao", "获取数据库句柄为null，可能是没有发现相应的注解类");
        }
    }

    /**
     * 插入数据库
     *
     * @param bean bean数据类型
     */
    public boolean insert(T bean) {
        boolean result = false;
        try {
            if (bean == null) {
                // Thrown inside the try so it is caught below: a null bean is logged and gives
                // false, not an exception.
                throw new IllegalArgumentException("OrmDao insert 的参数是null");
            }
            if (runtimeDao != null) {
                // Only exactly one created row counts as success.
                if (runtimeDao.create(bean) == 1) {
                    result = true;
                }
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * 直接插入一批数据库
     *
     * @param beans 所有的数据
     * @param update true 更新， false插入
     */
    public void insert(List<T> beans, boolean update) throws SQLException {
        // Commits every 1000 rows by default.
        insert(beans, update, 1000);
    }

    public void insert(List<T> beans, boolean update, int quantity) throws SQLException {
        // Uses this object's own RuntimeExceptionDao for the batch.
        insert(beans, runtimeDao, update, quantity);
    }


    /**
     * 执行批量操作
     *
     * @param beans   数据列表
     * @param dao     操作entity类
     * @param update  更新还是插入
     * @param quantity 数量，方便点加快效率
     * @throws SQLException
     */
    protected void insert(final List<T> beans,
                          final RuntimeExceptionDao<T, ID> dao,
                          final boolean update,
                          final int quantity) throws SQLException {

        Logger.d("OrmDao", "starting batch run using transactions directly");
        long transStart = System.currentTimeMillis();

        // Binds one connection to this thread so all the writes and savepoints below share it.
        DatabaseConnection connection = dao.startThreadConnection();
        int commitCount = 0;
        Savepoint savepoint = null;
        try {
            // The first savepoint opens the transaction that the loop commits in chunks.
            savepoint = connection.setSavePoint(null);
            for (int i = 0; i < beans.size(); i++) {
                T bean = beans.get(i);
                // With update true, existing rows are overwritten; otherwise rows whose id already
                // exists are left as they are.
                if (update) {
                    dao.createOrUpdate(bean);
                } else {
                    dao.createIfNotExists(bean);
                }
                // Commits at index 0 and then every quantity rows. With quantity 1000 and 2500
                // beans it commits after indices 0, 1000 and 2000, logging 0-0, 0-1000 and
                // 1000-2000. The finally block then commits the last 499 rows and logs 2000-2500.
                if (i % quantity == 0) {
                    connection.commit(savepoint);
                    // A fresh savepoint is needed after each commit for the next chunk.
                    savepoint = connection.setSavePoint(null);
                    Logger.d("OrmDao", "commit " + commitCount + "-" + i);
                    commitCount = i;
                }
            }
        } finally {
            // 无论成功还是出错，都提交已完成的部分并释放连接
            connection.commit(savepoint);
            Logger.d("OrmDao", "commit " + commitCount + "-" + beans.size());
            // Releases the thread-bound connection even when a write threw; that exception still
            // reaches the caller.
            dao.endThreadConnection(connection);
        }
        long timeElapsed = System.currentTimeMillis() - transStart;
        Logger.d("OrmDao", "bulk transaction run finished after " + timeElapsed + "ms");
    }

    /**
     * 根据删除操作对象
     *
     * @param idValue 用于删除的数据值
     * @return 删除的结果，true删除成功， false 删除失败
     */
    public boolean delete(ID idValue) {
        boolean result = false;
        try {
            if (idValue == null) {
                throw new IllegalArgumentException("OrmDao delete 的参数是null");
            }
            if (runtimeDao != null) {
                // Any positive count is success, since deleteById reports the rows removed.
                if (runtimeDao.deleteById(idValue) > 0) {
                    result = true;
                }
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
            result = false;
        }
        return result;
    }

    public boolean deletes(List<ID> beanList) {
        boolean result = false;
        try {
            if (beanList == null) {
                throw new IllegalArgumentException("OrmDao delete 的参数是null");
            }
            if (runtimeDao != null) {
                // Success needs every id to be deleted: with 3 ids of which one is absent, 2 rows
                // are removed but the result is false.
                if (runtimeDao.deleteIds(beanList) == beanList.size()) {
                    result = true;
                }
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * 用于更新某一个值
     *
     * @param bean 更新虚拟化后的数据
     * @return 更新的行数
     */
    public int update(T bean) {
        try {
            if (bean == null) {
                throw new IllegalArgumentException("OrmDao wantModefyBean 的参数是null");
            }
            if (runtimeDao != null) {
                // Returns the row count OrmLite reports for the update by id; 0 also covers a null
                // bean, a missing DAO or an error.
                return runtimeDao.update(bean);
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return 0;
    }

    /**
     * 执行更新操作
     *
     * @param statement  更新sql语句
     * @param arguments 需要更新的字段
     * @return 更新的行数
     */
    public int update(String statement, String... arguments) {
        try {
            // The check ignores case after trimming: '  UPDATE t SET a=?' passes, while a delete
            // statement is rejected, logged and gives 0.
            if (TextUtils.isEmpty(statement) || !statement.trim().toLowerCase(Locale.ENGLISH).startsWith("update")) {
                throw new IllegalArgumentException("OrmDao update(String statement, String... arguments) statement 的参数是空，或者不是以update 开始");
            }
            if (runtimeDao != null) {
                return runtimeDao.updateRaw(statement, arguments);
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return 0;
    }

    /**
     * 根据某一个字段进行查询
     *
     * @return 返回查询的对象的列表
     */
    public List<T> query(String fieldName, Object value) {
        try {
            if (fieldName == null) {
                throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");
            }
            if (runtimeDao != null) {
                // Matches rows whose column equals value; null here means an error or no DAO,
                // while no match gives an empty list.
                return runtimeDao.queryForEq(fieldName, value);
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 根据id进行查询
     *
     * @return 返回查询的对象
     */
    public T queryForId(ID id) {
        try {
            if (id == null) {
                throw new IllegalArgumentException("OrmDao queryForId(ID id) 的参数是null");
            }
            if (runtimeDao != null) {
                // Null both when no row has this id and on failure.
                return runtimeDao.queryForId(id);
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 根据多个字段的值进行查询
     *
     * @return 返回查询的对象的列表
     */
    public List<T> query(Map<String, Object> fieldMap) {
        try {
            if (fieldMap == null) {
                throw new IllegalArgumentException("OrmDao query(String fieldName, Object value) 的参数是null");
            }
            if (runtimeDao != null) {
                // Every entry of the map must match for a row to be returned.
                return runtimeDao.queryForFieldValues(fieldMap);
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 查询所有的列表
     * @return 数据库查询所有的列表
     */
    public List<T> queryForAll() {
        try {
            if (runtimeDao != null) {
                // Loads every row into memory at once.
                return runtimeDao.queryForAll();
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 执行查询语句
     *
     * @param query 查询语句
     * @param arguments 查询的字段
     * @return 查询记录的值
     */
    public List<T> query(String query, String... arguments) {
        try {
            // Only the exact prefix 'select * from', in any case and with single spaces, passes,
            // so 'select  * from' with two spaces is rejected. Rows are mapped to T by the DAO's
            // own raw row mapper.
            if (TextUtils.isEmpty(query) || !query.trim().toLowerCase(Locale.ENGLISH).startsWith("select * from")) {
                throw new IllegalArgumentException("OrmDao query(String query, String... arguments) 中 querySql 必须以 select * from  开始 ");
            }
            if (runtimeDao != null) {
                // Arguments fill the ? placeholders in order.
                GenericRawResults<T> rawResults = runtimeDao.queryRaw(query, runtimeDao.getRawRowMapper(), arguments);
                if (rawResults != null) {
                    try {
                        // getResults reads every row; the finally block closes the results either
                        // way, and a SQLException leaves the method returning null.
                        return rawResults.getResults();
                    } catch (SQLException e) {
                        Logger.w("OrmDao", "query:" + e.getMessage());
                    } finally {
                        try {
                            rawResults.close();
                        } catch (IOException e) {
                            Logger.w("OrmDao", "query:" + e.getMessage());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 执行查询语句,外部自己对返回的数据进行包装
     *
     * @param querySql 查询语句
     * @param arguments 查询的字段
     * @return 查询记录的值
     */
    public List<Object> query(String querySql, ICustomObject customObject, String... arguments) {
        try {
            // Any select prefix is allowed here because customObject, not the entity mapper, turns
            // each row into an Object.
            if (customObject == null || TextUtils.isEmpty(querySql) || !querySql.trim().toLowerCase(Locale.ENGLISH).startsWith("select")) {
                throw new IllegalArgumentException("OrmDao query(String querySql, ICustomObject customObject, String... arguments) 中，" +
                        " querySql和customObject不能为空 querySql 必须以 select  开始 ");
            }
            if (runtimeDao != null) {
                GenericRawResults<Object> rawResults = runtimeDao.queryRaw(querySql, customObject, arguments);
                if (rawResults != null) {
                    try {
                        return rawResults.getResults();
                    } catch (SQLException e) {
                        Logger.w("OrmDao", "query:" + e.getMessage());
                    } finally {
                        try {
                            rawResults.close();
                        } catch (IOException e) {
                            Logger.w("OrmDao", "query:" + e.getMessage());
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.e("OrmDao", e.getMessage());
        }
        return null;
    }

    /**
     * 执行sql语句
     */
    public int executeRaw(String statement, String... arguments) {
        Logger.d("OrmDao", "run executeRaw statement=" + statement + " arguments " + arguments.toString());
        // Unlike the other methods nothing is caught here, so runtime errors from the DAO reach
        // the caller.
        return runtimeDao.executeRaw(statement, arguments);
    }

    /**
     * 获取到当前的entitiy类，
     * 适用于当超类泛化尖括号里面的第一个参数对应的是entity类
     *
     * @return 获取当前的entity对象
     */
    private Class<T> getEntityClass(int pos) {
        // Reads the type argument at pos from the generic superclass of the runtime class via
        // ReflectHelper.
        return ReflectHelper.getSuperClassGenericType(getClass(), pos);
    }
}
