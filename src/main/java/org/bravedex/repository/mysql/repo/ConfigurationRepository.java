/*
 * Spring Data CRUD access to configuration rows with Integer ids, plus a cached lookup by key.
 */
package org.bravedex.repository.mysql.repo;

import org.bravedex.repository.mysql.entity.Configuration;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfigurationRepository extends CrudRepository<Configuration, Integer> {

    /**
     * Results are cached per key argument, so a repeated call with the same key skips the database
     * and may return a value older than the row.
     */
    @Cacheable(cacheNames = "internalConfigurationCache")
    Configuration getConfigurationByKey(String key);

}
