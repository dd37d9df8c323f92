/*
 * Spring Data CRUD access to verification rows, keyed by their hash string.
 */
package org.bravedex.repository.mysql.repo;

import org.bravedex.repository.mysql.entity.UserVerification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserVerificationMySQLRepository extends CrudRepository<UserVerification, String> {

	/**
	 * Same row as findById, but returns null instead of an empty Optional.
	 */
	UserVerification findByHashValue(String hashValue);

	UserVerification findByEmail(String email);

}
