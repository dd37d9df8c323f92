/*
 * Base class whose fields become columns in each subclass's table: an active flag plus creation
 * and last-update times in epoch milliseconds. JPA lifecycle callbacks fill the times, and Envers
 * records every change to these columns in audit history.
 */
package org.bravedex.repository.mysql.baseentity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import org.hibernate.envers.Audited;

@MappedSuperclass
public abstract class AbstractCreateUpdateEntity {

	/**
	 * Primitive, so a new entity starts inactive (false) unless setActive(true) is called before
	 * saving.
	 */
	@Audited
	@Column(name = "is_active", columnDefinition = "BIT", length = 1, nullable = false)
	protected boolean isActive;

    @Audited
    @Column(nullable = false, name = "created_date")
    protected long createdDate;

    @Audited
    @Column(nullable = false, name = "last_updated_date")
    protected long lastUpdatedDate;

    /**
     * Runs just before the first insert and overwrites any createdDate set through the setter, so
     * both fields hold the same instant on a new row.
     */
    @PrePersist
    protected void onCreate() {
        // Created and last updated dates are set in epoch millis by the application
        this.createdDate = this.lastUpdatedDate = System.currentTimeMillis();
    }

    /**
     * Fires only when the provider flushes a change to an already persisted entity, so a save with
     * no dirty fields leaves lastUpdatedDate as it was.
     */
    @PreUpdate
    protected void onUpdate() {
        this.lastUpdatedDate = System.currentTimeMillis();
    }

    public boolean isActive() {
        return isActive;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setActive(final boolean isActive) {
		this.isActive = isActive;
	}

	public void setCreatedDate(final long createdDate) {
		this.createdDate = createdDate;
	}

	public void setLastUpdatedDate(final long lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}
}
