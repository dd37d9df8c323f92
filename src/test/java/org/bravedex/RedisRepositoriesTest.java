/*
 * Exercises the Redis repositories against a live server: token save, read and remove, writes
 * inside a MULTI and EXEC block, deleting a hash key, and publishing to a channel. A listener
 * container on the replica connection receives the published message, so one test covers both the
 * publish path and the JSON form of the message.
 */
package org.bravedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bravedex.repository.redis.dto.AdminTokenRedisDto;
import org.bravedex.repository.redis.repo.AdminTokenRedisRepository;
import org.bravedex.repository.redis.repo.CommonRedisRepository;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * Runs on the real Redis of application.properties, with keys unique to the run.
 */
@SpringBootTest
class RedisRepositoriesTest {

	/**
	 * The full UUID serves as user id, key suffix and channel name, so runs do not share keys.
	 */
	private final String run = UUID.randomUUID().toString();

	@Autowired AdminTokenRedisRepository adminTokens;
	@Autowired CommonRedisRepository common;
	@Autowired StringRedisTemplate redis;
	/**
	 * Selected by bean name, since the master factory is the primary one.
	 */
	@Autowired @Qualifier("redisReplicaConnectionFactory") RedisConnectionFactory replica;
	@Autowired AutowireCapableBeanFactory beans;

	/** Opens the base class's multi() and exec() to the test. */
	static class TransactionalTokens extends AdminTokenRedisRepository {
		/**
		 * The save is queued between multi and exec and applied when exec runs.
		 */
		void saveInTransaction(String userId, AdminTokenRedisDto token) {
			multi();
			save(userId, token);
			exec();
		}
	}

	@Test
	void adminTokenIsReadFromMasterAndReplicaUntilRemoved() {
		adminTokens.save(run, new AdminTokenRedisDto("token-" + run));

		// The read is repeated because reads are split between the master and replica connections,
		// and both must see the token.
		assertEquals("token-" + run, adminTokens.getToken(run).getToken());
		assertEquals("token-" + run, adminTokens.getToken(run).getToken());
		adminTokens.remove(run);
		// After remove, both reads give null.
		assertNull(adminTokens.getToken(run));
		assertNull(adminTokens.getToken(run));
	}

	@Test
	void writesBetweenMultiAndExecRunInOneTransaction() {
		// createBean builds the subclass as a Spring bean, so its dependencies are injected as for
		// the repository itself.
		beans.createBean(TransactionalTokens.class).saveInTransaction(run, new AdminTokenRedisDto("token-" + run));

		assertEquals("token-" + run, adminTokens.getToken(run).getToken());
		adminTokens.remove(run);
	}

	@Test
	void removeDeletesAKeyOfAnyType() {
		// A hash rather than a string value shows that remove deletes whatever type the key holds.
		redis.opsForHash().putAll("oms:test:" + run, Map.of("field", "value"));

		common.remove("oms:test:" + run);
		assertFalse(redis.hasKey("oms:test:" + run));
	}

	@Test
	void publishedMessageReachesASubscriberAsJson() throws Exception {
		CompletableFuture<String> received = new CompletableFuture<>();
		// Built by hand, so afterPropertiesSet and start must run before it subscribes.
		RedisMessageListenerContainer container = new RedisMessageListenerContainer();
		container.setConnectionFactory(replica);
		container.addMessageListener((message, pattern) -> received.complete(new String(message.getBody())),
				new ChannelTopic("topic-" + run));
		container.afterPropertiesSet();
		container.start();
		try {
			// the subscription settles asynchronously, so publish until it is heard
			for (int i = 0; i < 50 && !received.isDone(); i++) {
				common.publish("topic-" + run, "hello");
				Thread.sleep(100);
			}
			// The body arrives JSON-encoded, so hello comes wrapped in quotes.
			assertEquals("\"hello\"", received.get(1, TimeUnit.SECONDS));
		} finally {
			// destroy stops the container and releases its subscription connection.
			container.destroy();
		}
	}

}
