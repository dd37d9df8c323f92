package org.bravedex.repository.redis.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;

/**
 * The two connections that AbstractRedisRepository injects: master for writes, replica for half
 * the reads of get() and for publishing. The replica defaults to the master's host and port.
 */
@Configuration
public class RedisConfig {

	@Bean
	@Primary
	public LettuceConnectionFactory redisConnectionFactory(@Value("${spring.redis.host}") String host,
			@Value("${spring.redis.port}") int port) {
		return new LettuceConnectionFactory(host, port);
	}

	@Bean
	public LettuceConnectionFactory redisReplicaConnectionFactory(@Value("${redis.replica.host}") String host,
			@Value("${redis.replica.port}") int port) {
		return new LettuceConnectionFactory(host, port);
	}

}
