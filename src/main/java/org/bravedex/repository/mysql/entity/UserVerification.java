/*
 * Stores a verification record for a user and email, keyed by a hash string, with its creation
 * time set when it is first saved.
 */
package org.bravedex.repository.mysql.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "user_verification")
@Getter @Setter @ToString @AllArgsConstructor @NoArgsConstructor
public class UserVerification {

	/**
	 * There is no generated value, so the hash must be set before save, and saving a hash that
	 * already exists updates that row.
	 */
	@Id
	private String hashValue;
	
	private Long userid;

	@Column(name = "email")
	private String email;
	
	@Column(name = "created_on")
	private long createdOn;
	

	/**
	 * The callback overwrites any createdOn value the caller set, using the current time in epoch
	 * milliseconds.
	 */
	@PrePersist
    protected void onCreate() {
        this.createdOn = System.currentTimeMillis();
    }
	
}
