/*
 * Stores one time value per record in the Realm database, tagged with a user code and keyed by a
 * string id.
 */
package com.calridex.cultivatemasses.main.train.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ExamUserTime extends RealmObject implements Serializable {
	private String userCode;
	@PrimaryKey
	private String id;
	/**
	 * A primitive long, so a record never holds null here; it reads 0 until setTime is called.
	 */
	private long time;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "ExamUserTime{" +
				"userCode='" + userCode + '\'' +
				", id='" + id + '\'' +
				", time=" + time +
				'}';
	}
}
