/*
 * Gives subclass repositories typed helpers over Redis strings, sorted sets, hashes, lists, sets,
 * expiry, transactions and pub/sub. The helpers run through two RedisTemplates built at startup
 * from a master and a replica connection factory. Only get() alternates between the two templates,
 * using the per-instance isPrimary flag. Every other read and every write goes to the master
 * template, and publishing goes through the replica template. Calls to multi() and exec() have to
 * come in pairs on the same thread.
 */
package org.bravedex.repository.redis.repo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.util.CollectionUtils;

import lombok.extern.slf4j.Slf4j;

@Slf4j
abstract class AbstractRedisRepository<K, V extends Serializable> {

    /**
     * Subclasses join these pieces to build keys such as PREFIX + name + COLON + id.
     */
    protected static final String PREFIX = "oms:";
    protected static final String COLON = ":";
    protected static final String ASTERISK = "*";
    private RedisTemplate<K, V> redisMasterTemplate;
    private RedisTemplate<K, V> redisReplicaTemplate;

    @Autowired
    @Qualifier("redisConnectionFactory")
    private RedisConnectionFactory redisConnectionFactory;

    @Autowired
    @Qualifier("redisReplicaConnectionFactory")
    private RedisConnectionFactory redisReplicaConnectionFactory;

    /**
     * Flips on every get() call, so consecutive reads from one repository instance go master,
     * replica, master, and so on.
     */
    private boolean isPrimary = true;

    /**
     * Runs after both connection factories are injected, which the templates need before they can
     * be built.
     */
    @PostConstruct
    private void init() {
        /*
        * Master template - for write
        * */
        initMaster();

        /*
         * Replica template - for read
         * */
        initReplica();

    }

    private void initMaster() {
        redisMasterTemplate = new RedisTemplate<>();
        redisMasterTemplate.setConnectionFactory(redisConnectionFactory);

        /* Used String serializer here */
        redisMasterTemplate.setKeySerializer(new StringRedisSerializer());
        // Values are written as JSON that carries type information, so they read back as their
        // original classes, and values of different types can share one template.
        redisMasterTemplate.setValueSerializer(new GenericJackson2JsonRedisSerializer());

        /* Hash Mapping */
        redisMasterTemplate.setHashKeySerializer(new StringRedisSerializer());
        redisMasterTemplate.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        // These templates are not Spring beans, so this call must be made by hand; without it,
        // every operation fails because the template is not initialized.
        redisMasterTemplate.afterPropertiesSet();
    }

    private void initReplica() {
        redisReplicaTemplate = new RedisTemplate<>();
        redisReplicaTemplate.setConnectionFactory(redisReplicaConnectionFactory);

        /* Used String serializer here */
        redisReplicaTemplate.setKeySerializer(new StringRedisSerializer());
        redisReplicaTemplate.setValueSerializer(new GenericJackson2JsonRedisSerializer());

        /* Hash Mapping */
        redisReplicaTemplate.setHashKeySerializer(new StringRedisSerializer());
        redisReplicaTemplate.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        redisReplicaTemplate.afterPropertiesSet();
    }

    /* Alternates reads between master and replica */
    private RedisTemplate<K, V> getRedisTemplateForRead() {
        // With isPrimary true (its starting value), this call returns master and sets the flag to
        // false; the next call returns replica and sets it back to true.
        if (!isPrimary) {
            isPrimary = true;
            log.debug("=======From replica=========");
            return redisReplicaTemplate;
        }
        isPrimary = false;
        log.debug("=======From master=========");
        return redisMasterTemplate;
    }

    protected V get(K key) {
        // Returns null for a missing key. Because reads alternate, a value just written may not
        // yet be on the replica on every other call.
        return getRedisTemplateForRead().opsForValue().get(key);
    }

    protected Double zScore(K key, Object object) {
        return redisMasterTemplate.opsForZSet().score(key, object);
    }

    protected Boolean zAdd(K key, V value, double score) {
        // True if the member is new; false if it existed and only its score changed.
        return redisMasterTemplate.opsForZSet().add(key, value, score);
    }

    protected Long zAddValues(K key, Set<ZSetOperations.TypedTuple<V>> typedTupleSet) {
        return redisMasterTemplate.opsForZSet().add(key, typedTupleSet);
    }

    protected Long zRemove(K key, Object... values) {
        return redisMasterTemplate.opsForZSet().remove(key, values);
    }

    protected Long zCard(K key) {
        return redisMasterTemplate.opsForZSet().zCard(key);
    }

    protected Set<V> zReverseRange(K key, long start, long end) {
        // Ranks are inclusive and ordered from highest score down, so 0 and -1 return all members
        // and 0 and 0 return only the top one.
        return redisMasterTemplate.opsForZSet().reverseRange(key, start, end);
    }

    protected Set<ZSetOperations.TypedTuple<V>> zRangeWithScores(K key, final long start, final long end) {
        return redisMasterTemplate.opsForZSet().rangeWithScores(key, start, end);
    }

    protected Set<ZSetOperations.TypedTuple<V>> zReverseRangeWithScores(K key, final long start, final long end) {
        return redisMasterTemplate.opsForZSet().reverseRangeWithScores(key, start, end);
    }

    //Memory Consuming
    protected Set<V> zRange(K key, long start, long end) {
        return redisMasterTemplate.opsForZSet().range(key, start, end);
    }

    protected Long zRemoveRangeByRank(K key, long start, long end) {
        // Inclusive ranks counted from lowest score, so 0 and 0 removes the lowest-scored member.
        return redisMasterTemplate.opsForZSet().removeRange(key, start, end);
    }

    /** Cursor should be closed specially if it stops in between */
    protected Cursor<ZSetOperations.TypedTuple<V>> zScan(K key, ScanOptions scanOptions) {
        return redisMasterTemplate.opsForZSet().scan(key, scanOptions);
    }

    protected void evictCache(K key) {
        redisMasterTemplate.delete(key);
    }

    protected Set<K> getKeys(K key) {
        // Takes a glob pattern, which subclasses can build with ASTERISK, and returns every key
        // matching it.
        return redisMasterTemplate.keys(key);
    }

    protected List<V> getValues(Collection<K> keys) {
        return redisMasterTemplate.opsForValue().multiGet(keys);
    }

    protected void set(K key, V value) {
        redisMasterTemplate.opsForValue().set(key, value);
    }

    protected void set(K key, V value, Integer time) {
        // Time is in seconds, for example 300 makes the key expire five minutes after being
        // written. It must not be null, because it is unboxed.
        redisMasterTemplate.opsForValue().set(key, value, time, TimeUnit.SECONDS);
    }

    protected void addAllToMap(K key, Map<K, V> value) {
        redisMasterTemplate.opsForHash().putAll(key, value);
    }

    protected void addToMap(K key, Object hash, V value) {
        redisMasterTemplate.opsForHash().put(key, hash, value);
    }

    protected V getFromMap(K key, Object hash) {
        Object obj = redisMasterTemplate.opsForHash().get(key, hash);
        if (obj == null) {
            return null;
        }
        return (V) obj;
    }

    /**Field can not be null ever!*/
    protected List<V> getAllFromMap(final K key, final Collection<Object> field) {
        List<V> list = new ArrayList<>();
        List<Object> objectList = redisMasterTemplate.opsForHash().multiGet(key, field);
        if (!CollectionUtils.isEmpty(objectList)) {
            // Fields with no value come back as null and are dropped here, so the result can be
            // shorter than the field list and no longer lines up with it by position.
            list = objectList.stream().filter(Objects::nonNull).map(item -> (V) item).collect(Collectors.toList());
        }
        return list;
    }

    protected Map<Object, Object> getMap(K key) {
        return redisMasterTemplate.opsForHash().entries(key);
    }

    protected List<V> getList(K key) {
        return redisMasterTemplate.opsForList().range(key, 0L, -1L);
    }

    protected List<V> getList(K key, long window) {
        // Negative indexes count from the tail, so window 5 gives range -5 to -1, the last five
        // elements. With window 0 the range becomes 0 to -1, the whole list.
        return redisMasterTemplate.opsForList().range(key, -window, -1L);
    }

    protected List<V> getList(K key, long from, long to) {
        // Treats to as exclusive: from 0 and to 10 reads indexes 0 to 9. With to 0 the end becomes
        // -1, so everything from from to the tail is returned.
        return redisMasterTemplate.opsForList().range(key, from, to - 1);
    }

    protected void insertList(K key, V value, Long maxSize) {
        redisMasterTemplate.opsForList().rightPush(key, value);
        // Passing -1 turns the trim off. Otherwise one element is popped from the head once size
        // exceeds maxSize, for example maxSize 3 and size 4 after the push leaves 3. A null
        // maxSize fails on unboxing.
        if (-1L != maxSize && maxSize < redisMasterTemplate.opsForList().size(key)) {
            redisMasterTemplate.opsForList().leftPop(key);
        }
    }

    protected void insertAllToRight(K key, Collection<V> value) {
        redisMasterTemplate.opsForList().rightPushAll(key, value);
    }

    protected void insertElementInListToRight(K key, V value) {
        redisMasterTemplate.opsForList().rightPush(key, value);
    }

    protected void insertElementInListToLeft(K key, V value) {
        redisMasterTemplate.opsForList().leftPush(key, value);
    }

    protected void setList(K key, List<V> value) {
        // The delete and the push are two separate commands, so a reader between them sees no key
        // unless both run between multi() and exec().
        redisMasterTemplate.opsForList().getOperations().delete(key);
        redisMasterTemplate.opsForList().rightPushAll(key, value);
    }

    protected Set<V> getSet(K key) {
        return redisMasterTemplate.opsForSet().members(key);
    }

    protected void deleteFromSet(K key, V value) {
        redisMasterTemplate.opsForSet().remove(key, value);
    }

    protected void setExpiry(K key, Integer time) {
        redisMasterTemplate.expire(key, time, TimeUnit.SECONDS);
    }

    /**
     * Binds one master connection to the calling thread until exec(), so the commands between
     * them reach Redis inside the same MULTI.
     */
    protected void multi() {
        RedisConnectionUtils.bindConnection(redisConnectionFactory);
        redisMasterTemplate.multi();
    }

    protected void exec() {
        // Runs the queued commands and discards their replies, then releases the connection bound
        // to this thread.
        redisMasterTemplate.exec();
        RedisConnectionUtils.unbindConnection(redisConnectionFactory);
    }

    protected Long incrementLong(K key) {
        // Redis treats a missing key as 0, so the first call on a new key returns 1.
        return redisMasterTemplate.opsForValue().increment(key, 1);
    }

    protected void publishOnTopic(final String topic, final String message) {
        // The message passes through the template's JSON value serializer, so a subscriber
        // receives it JSON-encoded rather than as raw text.
        redisReplicaTemplate.convertAndSend(topic, message);
    }

}
