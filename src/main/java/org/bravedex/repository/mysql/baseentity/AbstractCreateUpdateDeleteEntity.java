/*
 * Base class for entities that carry, on top of the active flag and timestamps they inherit, a
 * nullable audited deletion timestamp.
 */
package org.bravedex.repository.mysql.baseentity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.envers.Audited;

@MappedSuperclass
public abstract class AbstractCreateUpdateDeleteEntity extends AbstractCreateUpdateEntity {

    /**
     * Null until a caller sets it: no lifecycle callback here writes it, unlike the created and
     * last-updated dates.
     */
    @Audited
    @Column(nullable = true, name = "delete_date")
    protected Long deleteDate;

    public Long getDeleteDate() {
        return this.deleteDate;
    }

    public void setDeleteDate(final Long deleteDate) {
        this.deleteDate = deleteDate;
    }
}
