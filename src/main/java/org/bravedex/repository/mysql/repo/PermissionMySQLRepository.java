/*
 * Spring Data CRUD access to permission rows keyed by Long ids; no custom queries.
 */
package org.bravedex.repository.mysql.repo;

import org.bravedex.repository.mysql.entity.Permission;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PermissionMySQLRepository extends CrudRepository<Permission, Long> {

}
