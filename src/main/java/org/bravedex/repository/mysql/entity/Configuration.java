package org.bravedex.repository.mysql.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * One internal setting, looked up by its key; key is a reserved word in MariaDB, so the column is
 * config_key.
 */
@Entity
@Table(name = "configuration")
@Getter @Setter @ToString @AllArgsConstructor @NoArgsConstructor
public class Configuration {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "config_key")
	private String key;

	private String value;

}
