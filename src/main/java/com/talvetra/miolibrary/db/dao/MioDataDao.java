/*
 * Declares insert, delete and read operations on MioDataEntity rows; getLimited caps how many rows
 * come back, while getAll returns every stored row.
 */
package com.talvetra.miolibrary.db.dao;

import com.talvetra.miolibrary.db.entity.MioDataEntity;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface MioDataDao {

    void insert(MioDataEntity dataEntity);

    void insertAll(List<MioDataEntity> dataEntities);

    void delete(MioDataEntity dataEntity);

    void deleteAll(List<MioDataEntity> dataEntities);

    List<MioDataEntity> getAll();

    List<MioDataEntity> getLimited(int need);
}
