/*
 * Base for database-backed providers built around a bean class. It holds the class given at
 * construction and exposes one shared instance each of the column-type and field-to-column-name
 * strategies.
 */
package com.zenredor.sirix.model.content.providers;

import com.zenredor.sirix.model.content.naming.DatabaseTypeStrategy;
import com.zenredor.sirix.model.content.naming.FieldToColumnNamingStrategy;
import com.zenredor.sirix.model.content.naming.NamingStrategy;
import com.zenredor.sirix.model.content.naming.SimpleDatabaseTypeStrategy;

public abstract class BeanDatabaseContentProvider extends
		DatabaseContentProvider {
	/**
	 * Both strategies keep no state, so one static instance can serve every subclass.
	 */
	public static final DatabaseTypeStrategy DATABASE_TYPE_STRATEGY = new SimpleDatabaseTypeStrategy();

	public static final NamingStrategy FIELD_TO_COLUMN_NAMING_STRATEGY = new FieldToColumnNamingStrategy();

	private static final String LOG_TAG = BeanDatabaseContentProvider.class
			.getSimpleName();

	/**
	 * Set only by the constructor; subclasses choose the bean class by passing it to super.
	 */
	private Class<?> mBeanClass;

	protected BeanDatabaseContentProvider(Class<?> beanClass) {
		mBeanClass = beanClass;
	}
}
