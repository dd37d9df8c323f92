/*
 * Spring Data CRUD access to users, plus queries derived from method names over email, phone,
 * username, id and active flag.
 */
package org.bravedex.repository.mysql.repo;

import java.util.List;

import org.bravedex.repository.mysql.entity.User;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserMySQLRepository extends CrudRepository<User, Long> {

	User findByEmail(String email);

	/**
	 * Matches a row if either value matches, so the phone of one user and the username of another
	 * can give two rows; single-result methods then throw.
	 */
	User findByPhoneNumberOrUsername(String phoneNumber, String username);

	User findByEmailAndIsActive(String email, boolean isActive);

	User findByUsernameAndIsActive(String username, boolean isActive);

	List<User> findByIsActive(boolean isActive);

	User findByIdAndIsActive(Long id, boolean isActive);

	List<User> findByIdIn(List<Long> ids);

}
