/*
 * Measures how long an activity takes. The constructor stamps the start time and a random id, and
 * stop() stores the elapsed seconds. Equality and hashing rest on id and key alone, so start and
 * duration play no part in identity.
 */
package com.sap.smp.client.usage;

import com.sap.smp.client.usage.db.UsageDataSource;

import java.util.Date;

/**
 * 
 * Data structure representing a timer used for measuring performance.
 * 
 */
public class Timer {
	private String id;
	private String key;
	private Date start;
	private double duration;
	
	/**
	 * The start time is taken at construction, so the measurement begins here unless setStart
	 * replaces it.
	 */
	public Timer(String key){
		this.key=key;
		this.start = new Date();
		this.id = UsageDataSource.generateRandomString();
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return id;
	}
	
	public void stop(){
		Date endTime = new Date();
		// Elapsed milliseconds are divided by 1000 to give seconds, so 1500 ms becomes 1.5. Until
		// stop is called, duration keeps its default of 0.
		this.duration = ((double)(endTime.getTime() - this.start.getTime() ) ) / 1000;
	}
	
	public String getKey(){
		return key;
	}
	
	public void setStart(Date start){
		this.start = start;
	}
	
	public Date getStart(){
		return start;
	}
	
	public double getDuration(){
		return duration;
	}

	/**
	 * Only id and key feed the hash, so the hash changes if setId is called.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Timer other = (Timer) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Timer [id=" + id + ", key=" + key + "]";
	}
}
