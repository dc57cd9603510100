package com.jalsavex.smart.frame.ormdb;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * 自定义的ormedit 接口 方便使用自定义的Raw数据
 */

public interface ICustomObject extends RawRowMapper {}
