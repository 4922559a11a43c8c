/*
 * Value object that describes a data batch by type, job, version, company external id, reporter
 * and data hash. It can be built with Lombok's builder or with the six-argument constructor.
 */
package com.dalvidor.common.tsdb;

import com.google.common.base.Objects;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
public class DataMeta {
    public static final int VERSION_1 = 1;

    private String _type;
    private String _job;
    private int _version;
    private String _companyExternalId;
    private String _reporter; //the name of organization, country or device
    private String _dataHash;

    public DataMeta(String type, String job, int version, String companyExternalId, String reporter, String dataHash) {
        _type = type;
        _job = job;
        _version = version;
        _companyExternalId = companyExternalId;
        _reporter = reporter;
        _dataHash = dataHash;
    }

    /**
     * This hand-written equality compares all six fields. Guava's Objects.equal treats two nulls
     * as equal. Because the check uses getClass, a subclass instance is never equal to a plain
     * DataMeta.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataMeta dataMeta = (DataMeta) o;
        return _version == dataMeta._version &&
                Objects.equal(_type, dataMeta._type) &&
                Objects.equal(_job, dataMeta._job) &&
                Objects.equal(_companyExternalId, dataMeta._companyExternalId) &&
                Objects.equal(_reporter, dataMeta._reporter) &&
                Objects.equal(_dataHash, dataMeta._dataHash);
    }

    /**
     * Hashes exactly the six fields that equals compares, so equal objects always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(_type, _job, _version, _companyExternalId, _reporter, _dataHash);
    }
}
