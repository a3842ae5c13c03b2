/*
 * One schema step between two database versions, fixed at construction; subclasses implement
 * migrate to change the given database.
 */
package com.talvetra.vchat.greendao.migration;

import org.greenrobot.greendao.database.Database;

public abstract class Migration {
    public final int fromVersion;
    public final int toVersion;

    public Migration(int fromVersion, int toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }
    public abstract void migrate (final Database db) ;

}
