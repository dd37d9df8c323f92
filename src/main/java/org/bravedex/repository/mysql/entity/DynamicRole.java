/*
 * Maps one API path to two sets of roles, kept in separate join tables that both point at role
 * ids. The path is unique, so each path has at most one row. Both role lists load with the entity
 * itself.
 */
package org.bravedex.repository.mysql.entity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "dynamic_role")
@Getter @Setter @ToString @AllArgsConstructor @NoArgsConstructor
public class DynamicRole {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The unique constraint makes a lookup by path return at most one row.
	 */
	@Column(name = "api_path", unique = true)
	private String apiPath;
	
	/**
	 * FALSE makes the role list load together with the entity, so it can still be read after the
	 * session that loaded it has closed.
	 */
	@LazyCollection(LazyCollectionOption.FALSE)
	@ManyToMany
	@JoinTable(name = "include_dynamic_role_mapping", 
			joinColumns = {@JoinColumn(name = "dynamic_role_id", referencedColumnName = "id")}, 
			inverseJoinColumns = {@JoinColumn(name = "role_id", referencedColumnName = "id")})
	private List<Role> includeRoles;
	
	@LazyCollection(LazyCollectionOption.FALSE)
	@ManyToMany
	@JoinTable(name = "exclude_dynamic_role_mapping", 
			joinColumns = {@JoinColumn(name = "dynamic_role_id", referencedColumnName = "id")}, 
			inverseJoinColumns = {@JoinColumn(name = "role_id", referencedColumnName = "id")})
	private List<Role> excludeRoles;
	
}
