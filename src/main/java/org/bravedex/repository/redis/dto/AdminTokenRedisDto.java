package org.bravedex.repository.redis.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The admin token kept in Redis; stored as JSON, so it needs the no-argument constructor.
 */
@Getter @Setter @ToString @AllArgsConstructor @NoArgsConstructor
public class AdminTokenRedisDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;

}
