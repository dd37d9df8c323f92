package org.bravedex.repository.mysql.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.bravedex.repository.mysql.baseentity.AbstractCreateUpdateDeleteEntity;
import org.hibernate.envers.Audited;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Audited by Envers: every save of a user adds a revision to user_aud, with the inherited active
 * flag and create, update and delete stamps.
 */
@Entity
@Audited
@Table(name = "user")
@Getter @Setter @ToString @AllArgsConstructor @NoArgsConstructor
public class User extends AbstractCreateUpdateDeleteEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "email")
	private String email;

	@Column(name = "phone_number")
	private String phoneNumber;

	@Column(name = "username")
	private String username;

}
