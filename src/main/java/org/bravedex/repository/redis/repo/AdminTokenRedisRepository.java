/*
 * Stores and reads one token object per user id in Redis, with no expiry, under keys built from
 * the shared prefix.
 */
package org.bravedex.repository.redis.repo;

import org.bravedex.repository.redis.dto.AdminTokenRedisDto;
import org.springframework.stereotype.Repository;

@Repository
public class AdminTokenRedisRepository extends AbstractRedisRepository<String, AdminTokenRedisDto> {

    /**
     * With user id 42 the full key is PREFIX + "adminToken:42".
     */
    private static final String USER_TOKEN_KEY = PREFIX + "adminToken" + COLON;

    public AdminTokenRedisDto getToken(String userId) {
        String key = USER_TOKEN_KEY + userId;
        // Goes through the alternating read path, so this call may be served by the replica.
        return get(key);
    }

    public void save(String userId, AdminTokenRedisDto token) {
        String key = USER_TOKEN_KEY + userId;
        set(key, token);
    }

    public void remove(String userId) {
        String key = USER_TOKEN_KEY + userId;
        evictCache(key);
    }

}
