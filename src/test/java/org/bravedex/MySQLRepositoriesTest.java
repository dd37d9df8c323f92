/*
 * Checks the MySQL repositories end to end: each test writes rows through a Spring Data
 * repository, then reads them back through that repository's derived queries, or through
 * JdbcTemplate to see what the table really holds. The run suffix keeps rows left by earlier runs
 * out of lookups by key, path, name or email. Tests share no state and need no order.
 */
package org.bravedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bravedex.repository.mysql.entity.Configuration;
import org.bravedex.repository.mysql.entity.DynamicRole;
import org.bravedex.repository.mysql.entity.Permission;
import org.bravedex.repository.mysql.entity.Role;
import org.bravedex.repository.mysql.entity.User;
import org.bravedex.repository.mysql.entity.UserVerification;
import org.bravedex.repository.mysql.entity.Zone;
import org.bravedex.repository.mysql.repo.ConfigurationRepository;
import org.bravedex.repository.mysql.repo.DynamicRoleMySQLRepository;
import org.bravedex.repository.mysql.repo.PermissionMySQLRepository;
import org.bravedex.repository.mysql.repo.RoleMySQLRepository;
import org.bravedex.repository.mysql.repo.UserMySQLRepository;
import org.bravedex.repository.mysql.repo.UserVerificationMySQLRepository;
import org.bravedex.repository.mysql.repo.ZoneMySQLRepository;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs on the real MariaDB of application.properties; every write commits, and values are unique
 * to the run.
 */
@SpringBootTest
class MySQLRepositoriesTest {

	/**
	 * Eight hex characters of a fresh UUID; JUnit builds a new instance for each test method, so
	 * each test gets its own suffix.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);

	/**
	 * Plain SQL that goes around the repositories: to list tables, to change a row behind the
	 * cache and to count audit rows.
	 */
	@Autowired JdbcTemplate jdbc;
	@Autowired ConfigurationRepository configurations;
	@Autowired DynamicRoleMySQLRepository dynamicRoles;
	@Autowired RoleMySQLRepository roles;
	@Autowired PermissionMySQLRepository permissions;
	@Autowired ZoneMySQLRepository zones;
	@Autowired UserMySQLRepository users;
	@Autowired UserVerificationMySQLRepository verifications;

	@Test
	void startCreatesEveryTable() {
		// Filtering information_schema by DATABASE() lists only the tables of the connected
		// schema; user_aud and revinfo are the Envers audit tables.
		List<String> tables = jdbc.queryForList(
				"SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE()", String.class);
		// containsAll allows extra tables; the full table list is the failure message.
		assertTrue(tables.containsAll(Arrays.asList("configuration", "dynamic_role", "include_dynamic_role_mapping",
				"exclude_dynamic_role_mapping", "role", "permission", "zone", "user", "user_verification",
				"user_aud", "revinfo")), tables.toString());
	}

	@Test
	void configurationByKeyIsCached() {
		String key = "key-" + run;
		configurations.save(new Configuration(null, key, "first"));
		assertEquals("first", configurations.getConfigurationByKey(key).getValue());

		// The update goes through JDBC, so the cache never hears of it: the next lookup still
		// returning first proves the value came from the cache, not the table.
		jdbc.update("UPDATE configuration SET value = ? WHERE config_key = ?", "second", key);
		assertEquals("first", configurations.getConfigurationByKey(key).getValue());
		// A key with no row gives null rather than an exception.
		assertNull(configurations.getConfigurationByKey("missing-" + run));
	}

	@Test
	void dynamicRoleIsFoundByPathWithBothRoleLists() {
		Role admin = roles.save(new Role(null, "admin-" + run));
		Role guest = roles.save(new Role(null, "guest-" + run));
		// The first list is read back as the include roles and the second as the exclude roles.
		dynamicRoles.save(new DynamicRole(null, "/api/" + run, List.of(admin), List.of(guest)));

		DynamicRole found = dynamicRoles.findByApiPath("/api/" + run);
		assertEquals("admin-" + run, found.getIncludeRoles().get(0).getName());
		assertEquals("guest-" + run, found.getExcludeRoles().get(0).getName());
		assertNull(dynamicRoles.findByApiPath("/missing/" + run));
	}

	@Test
	void rolesByNameDropUnknownNames() {
		roles.save(new Role(null, "a-" + run));
		roles.save(new Role(null, "b-" + run));

		// Three names are asked for but only two exist; sorting makes the comparison independent
		// of row order.
		List<String> names = roles.findByNameIn(List.of("a-" + run, "b-" + run, "none-" + run)).stream()
				.map(Role::getName).sorted().collect(Collectors.toList());
		assertEquals(List.of("a-" + run, "b-" + run), names);
	}

	@Test
	void permissionsAndZonesAreSavedFoundAndDeleted() {
		// Saving an empty entity works because the id is its only column; the returned entity
		// carries the generated id.
		Long permission = permissions.save(new Permission()).getId();
		Long zone = zones.save(new Zone()).getId();
		assertTrue(permissions.findById(permission).isPresent());
		assertTrue(zones.findById(zone).isPresent());

		permissions.deleteById(permission);
		zones.deleteById(zone);
		assertTrue(permissions.findById(permission).isEmpty());
		assertTrue(zones.findById(zone).isEmpty());
	}

	@Test
	void usersAreFoundByTheirColumnsAndActiveFlag() {
		User active = users.save(user("active", true));
		User inactive = users.save(user("inactive", false));

		assertEquals(active.getId(), users.findByEmail(active.getEmail()).getId());
		// A match on either column is enough, as the next line shows with the other column.
		assertEquals(active.getId(), users.findByPhoneNumberOrUsername(active.getPhoneNumber(), "none").getId());
		assertEquals(inactive.getId(), users.findByPhoneNumberOrUsername("none", inactive.getUsername()).getId());
		// When the phone matches one user and the username another, the query finds two rows and
		// the single-result method throws.
		assertThrows(IncorrectResultSizeDataAccessException.class,
				() -> users.findByPhoneNumberOrUsername(active.getPhoneNumber(), inactive.getUsername()));

		assertEquals(active.getId(), users.findByEmailAndIsActive(active.getEmail(), true).getId());
		// The active flag takes part in the match: the inactive user's email with true gives null.
		assertNull(users.findByEmailAndIsActive(inactive.getEmail(), true));
		assertEquals(inactive.getId(), users.findByUsernameAndIsActive(inactive.getUsername(), false).getId());

		// findByIsActive returns users from earlier runs too, so only whether this run's two ids
		// are in the list is checked.
		List<Long> inactiveIds = users.findByIsActive(false).stream().map(User::getId).collect(Collectors.toList());
		assertTrue(inactiveIds.contains(inactive.getId()) && !inactiveIds.contains(active.getId()));
		assertNull(users.findByIdAndIsActive(inactive.getId(), true));
		assertEquals(active.getId(), users.findByIdAndIsActive(active.getId(), true).getId());
		assertEquals(2, users.findByIdIn(List.of(active.getId(), inactive.getId())).size());
	}

	@Test
	void userStampsAndAuditRevisions() throws InterruptedException {
		// Both stamps start at 1; the save replacing them with one current time shows they are
		// assigned on save, over the caller's values.
		User user = user("stamped", true);
		user.setCreatedDate(1L);
		user.setLastUpdatedDate(1L);
		long before = System.currentTimeMillis();
		user = users.save(user);
		long created = user.getCreatedDate();
		assertTrue(created >= before);
		assertEquals(created, user.getLastUpdatedDate());
		assertNull(user.getDeleteDate());

		// Sleeping 5 ms makes the update stamp strictly later than the creation stamp.
		Thread.sleep(5);
		user.setEmail("changed-" + run);
		user = users.save(user);
		User found = users.findById(user.getId()).get();
		assertEquals(created, found.getCreatedDate());
		assertTrue(found.getLastUpdatedDate() > created);
		assertNull(found.getDeleteDate());

		// deleteDate is stored as the caller sets it, unlike the other two stamps.
		found.setDeleteDate(42L);
		users.save(found);
		assertEquals(42L, users.findById(user.getId()).get().getDeleteDate());
		// Three saves (insert, email change, delete stamp) give three revisions for this id.
		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM user_aud WHERE id = ?", Integer.class, user.getId()));
	}

	@Test
	void userVerificationIsFoundByHashAndEmail() {
		long before = System.currentTimeMillis();
		// The last argument, 1, is not what comes back as createdOn, which is at least the time
		// taken before saving.
		verifications.save(new UserVerification("hash-" + run, 7L, "verify-" + run + "@example.org", 1L));

		UserVerification found = verifications.findByHashValue("hash-" + run);
		assertEquals(7L, found.getUserid());
		assertTrue(found.getCreatedOn() >= before);
		assertEquals("hash-" + run, verifications.findByEmail("verify-" + run + "@example.org").getHashValue());
	}

	/**
	 * Builds an unsaved user whose email, phone and username all carry the name and run suffix, so
	 * each column matches this user alone.
	 */
	private User user(String name, boolean isActive) {
		User user = new User(null, name + "-" + run + "@example.org", name + "-phone-" + run, name + "-" + run);
		user.setActive(isActive);
		return user;
	}

}
