/*
 * Spring Data CRUD access to dynamic role rows, plus a lookup by API path.
 */
package org.bravedex.repository.mysql.repo;

import org.bravedex.repository.mysql.entity.DynamicRole;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DynamicRoleMySQLRepository extends CrudRepository<DynamicRole, Long> {

	/**
	 * Returns null when no row matches; the unique path column rules out more than one match.
	 */
	DynamicRole findByApiPath(String apiPath);

}
