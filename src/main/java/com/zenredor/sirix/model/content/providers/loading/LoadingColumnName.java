package com.zenredor.sirix.model.content.providers.loading;

/**
 * Column name enumeration
 */
public enum LoadingColumnName {
    EXPLORE_LIST_LOADED("exploreListLoaded"),
    AUTO_GENERATED_NICKNAME("auto_generated_nickname"),
    JOINING_STATUS("joining_status"),
    JOINING_ERROR_MESSAGE("joining_error_message");

    /**
     * Public and non-final, so any caller can reassign it and break lookups by get().
     */
    public String columnName;

    /**
     * Constructor that takes column text representation as an argument
     * @param columnName
     */
    private LoadingColumnName(String columnName) {
        this.columnName = columnName;
    }
    /**
     * Returns column enumeration entry by its text representation
     */
    static LoadingColumnName get(String columnName) {
	// Linear scan over all entries; a name that matches none yields null, and a null argument
	// throws NullPointerException.
	for (LoadingColumnName name : LoadingColumnName.values()) {
	    if (columnName.equals(name.columnName)) {
		return name;
	    }
	}
	return null;
    }

}
