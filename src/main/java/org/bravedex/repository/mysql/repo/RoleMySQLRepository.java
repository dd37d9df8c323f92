/*
 * Spring Data CRUD access to role rows, plus a bulk lookup by name.
 */
package org.bravedex.repository.mysql.repo;

import java.util.List;

import org.bravedex.repository.mysql.entity.Role;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RoleMySQLRepository extends CrudRepository<Role, Long> {
	
	/**
	 * Runs one IN query; names with no matching row are skipped, so the result can be shorter than
	 * the input.
	 */
	List<Role> findByNameIn(List<String> roleNames);

}
