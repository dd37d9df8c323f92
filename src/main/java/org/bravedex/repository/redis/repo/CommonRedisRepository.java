/*
 * Exposes generic Redis key deletion and topic publishing to callers that do not have a typed
 * repository of their own.
 */
package org.bravedex.repository.redis.repo;

import java.io.Serializable;

import org.springframework.stereotype.Repository;

@Repository
public class CommonRedisRepository extends AbstractRedisRepository<String, Serializable> {

    public void remove(String key) {
        // Deletes the key whatever Redis type it holds, whether string, hash, list or set.
        this.evictCache(key);
    }

    public void publish(final String topic, final String message) {
        this.publishOnTopic(topic, message);
    }

}
