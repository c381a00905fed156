/*
 * Turns the log browser's filter settings into a query string and supplies the lists behind its
 * filter choices. buildLogFilterQuery reads the page bean and collects up to four constraints in a
 * fixed order: the quick filter, a saved filter loaded through AuditService and optionally
 * negated, then address and port value filters. Each value filter is an OR of one comparison per
 * value, wrapped in a NOT when the values are to be excluded. Each comparison pairs a field
 * expression from getFieldExpression with a literal. The collected constraints become a match-all,
 * the lone constraint, or an AND of all of them, and QueryConverter then renders that tree.
 */
package com.garlatec.webapp.webclient.log;

import com.garlatec.dataserver.datadefinitions.DataDefinitionRegistry;
import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.LogDataTypeDefinition;
import com.garlatec.h2a.access.ElementResolver;
import com.garlatec.h2a.access.PolicyAccessChecker;
import com.garlatec.h2a.errors.FilterException;
import com.garlatec.h2a.errors.InvalidFilterException;
import com.garlatec.h2a.gui.filter.types.DataTypeOption;
import com.garlatec.h2a.mgtserver.filter.FilterExpression;
import com.garlatec.h2a.mgtserver.filter.LogFilterOption;
import com.garlatec.h2a.mgtserver.filter.comparison.ComparisonExpression;
import com.garlatec.h2a.mgtserver.filter.comparison.EqualsComparison;
import com.garlatec.h2a.mgtserver.filter.comparison.RangeComparison;
import com.garlatec.h2a.mgtserver.filter.field.DataField;
import com.garlatec.h2a.mgtserver.filter.field.FieldExpression;
import com.garlatec.h2a.mgtserver.filter.field.PseudoField;
import com.garlatec.h2a.mgtserver.filter.literal.IntegerLiteral;
import com.garlatec.h2a.mgtserver.filter.literal.TextLiteral;
import com.garlatec.h2a.mgtserver.filter.logic.AndExpression;
import com.garlatec.h2a.mgtserver.filter.logic.CompositeExpression;
import com.garlatec.h2a.mgtserver.filter.logic.MatchAllExpression;
import com.garlatec.h2a.mgtserver.filter.logic.NotExpression;
import com.garlatec.h2a.mgtserver.filter.logic.OrExpression;
import com.garlatec.h2a.mgtserver.filter.quick.QuickFilterExpression;
import com.garlatec.h2a.audit.AuditService;
import com.garlatec.h2a.util.ElementComparators;
import com.garlatec.smcgw.server.QueryConverter;
import com.garlatec.util.service.ServiceException;
import com.garlatec.util.values.SingleValue;
import com.garlatec.util.values.TextValue;
import com.garlatec.util.values.ValueRange;
import com.garlatec.webapp.webclient.faces.FacesMessages;
import com.garlatec.webserver.ServerLogs;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.faces.application.FacesMessage;

final class LogFilterBuilder {

	/**
	 * Candidate data types in display order; getAvailableFilterTypes keeps this order and only
	 * drops entries.
	 */
	public static final DataTypeOption[] filterTypes = { DataTypeOption.ALERTS, DataTypeOption.AUDIT, DataTypeOption.FIREWALL, DataTypeOption.IPS, DataTypeOption.VPN, DataTypeOption.THIRD_PARTY, DataTypeOption.WEB_FILTERING };

	/**
	 * Field id of the pseudo field for any address.
	 */
	protected static final int ANY_ADDRESS_FIELD = -2;

	/**
	 * Field id of the pseudo field for any port.
	 */
	protected static final int ANY_PORT_FIELD = -3;

	/**
	 * Returns the saved log filters the current user may use, sorted by name. An empty result from
	 * AuditService is returned as is, without the access check or the sort.
	 */
	public static final List<LogFilterOption> loadSortedFilters() throws RemoteException, ServiceException {
		List list = AuditService.getInstance().getElements(7000, false);
		if (!list.isEmpty()) {
			list = PolicyAccessChecker.getInstance().filterAllowed(list);
			Collections.sort(list, ElementComparators.BY_NAME);
		}

		return list;
	}

	public static final List<DataTypeOption> getAvailableFilterTypes() throws RemoteException, ServiceException {
		boolean debugMode = AbstractLogQuery.debugMode;
		// The resolver's mask decides which data types are available; an option stays when its own
		// mask is not excluded by this one.
		DataTypeMask mask = new ElementResolver().getDataTypeMask();

		List<DataTypeOption> availableDatatypes = new ArrayList<DataTypeOption>(filterTypes.length);

		for (DataTypeOption option : filterTypes) {
			try {
				if (!option.getDataTypeMask().isExcludedBy(mask)) {
					availableDatatypes.add(option);
				}
			} catch (RemoteException e) {
				throw e;
			}
			if (debugMode) {
				break;
			}
		}
		return availableDatatypes;
	}

	/**
	 * Builds one constraint over a single field from a list of values. With exclude false the
	 * result is field=v1 OR field=v2 and so on; with exclude true it is NOT(field=v1 OR field=v2
	 * ...), so a record matches only when the field equals none of the values. For example, values
	 * [a, b] with exclude true give NOT(a OR b). A null or unsupported element stops the build: it
	 * is logged and InvalidFilterException is thrown.
	 */
	private static final CompositeExpression buildValueFilter(List<?> values, int field, boolean exclude) throws FilterException, InvalidFilterException {
		boolean debugMode = AbstractLogQuery.debugMode;
		CompositeExpression root = null;
		OrExpression orExpression = new OrExpression();

		if (exclude) {
			NotExpression notExpression = new NotExpression();
			notExpression.addOperand(orExpression);
			root = notExpression;
			if (debugMode) {
				root = orExpression;
			}
		} else {
			root = orExpression;
		}

		for (Object objValue : values) {
			ComparisonExpression expr = null;

			// Leaving this block normally is only possible through a supported value type.
			supported: {
				// With debugMode off, types are tested in this order and the first match wins, so
				// an object that is both a SingleValue and a later type is compared as a
				// SingleValue.
				if (objValue instanceof SingleValue) {
					SingleValue compValue = (SingleValue) objValue;
					expr = buildObjectComparison(compValue, field);
					if (!debugMode)
						break supported;
				}
				if (objValue instanceof ValueRange) {
					ValueRange rangeValue = (ValueRange) objValue;
					expr = buildRangeComparison(rangeValue, field);
					if (!debugMode)
						break supported;
				}
				if (objValue instanceof TextValue) {
					TextValue textValue = (TextValue) objValue;
					expr = buildTextComparison(textValue, field);
					if (!debugMode)
						break supported;
				}
				if (objValue instanceof Integer) {
					Integer integerValue = (Integer) objValue;
					expr = buildIntegerComparison(integerValue, field);
					if (!debugMode)
						break supported;
				}
				// The class is named only for a non-null value, so a null element is reported
				// without a NullPointerException here.
				String errMsg = "Trying to create comparison filter with " + objValue + " of unsupported type" + (objValue != null ? ": " + objValue.getClass() : "");

				ServerLogs.ServerLog.error(errMsg);
				throw new InvalidFilterException(errMsg);
			}
			orExpression.addOperand(expr);
			if (debugMode)
				break;
		}
		return root;
	}

	/**
	 * Equality test of the field against the SingleValue, carried as a text literal.
	 */
	private static final ComparisonExpression buildObjectComparison(SingleValue stringValue, int field) throws FilterException, InvalidFilterException {
		ComparisonExpression comparison = new EqualsComparison();

		comparison.addOperand(getFieldExpression(field));
		TextLiteral fieldValue = new TextLiteral();
		fieldValue.setLiteralValue(stringValue);
		comparison.addOperand(fieldValue);

		return comparison;
	}

	/**
	 * Operand order is the field, then the range start, then the range end.
	 */
	private static final ComparisonExpression buildRangeComparison(ValueRange range, int field) throws FilterException, InvalidFilterException {
		ComparisonExpression comparison = new RangeComparison();

		comparison.addOperand(getFieldExpression(field));

		TextLiteral rangeStart = new TextLiteral();
		rangeStart.setLiteralValue(range.getStart());
		comparison.addOperand(rangeStart);

		TextLiteral rangeEnd = new TextLiteral();
		rangeEnd.setLiteralValue(range.getEnd());
		comparison.addOperand(rangeEnd);

		return comparison;
	}

	private static final ComparisonExpression buildTextComparison(TextValue text, int field) throws FilterException, InvalidFilterException {
		ComparisonExpression comparison = new EqualsComparison();
		comparison.addOperand(getFieldExpression(field));

		TextLiteral fieldValue = new TextLiteral();
		// The TextValue is compared by its string form.
		fieldValue.setLiteralValue(text.toString());
		comparison.addOperand(fieldValue);

		return comparison;
	}

	private static final ComparisonExpression buildIntegerComparison(Integer intValue, int field) throws FilterException, InvalidFilterException {
		ComparisonExpression comparison = new EqualsComparison();
		comparison.addOperand(getFieldExpression(field));

		IntegerLiteral fieldValue = new IntegerLiteral();
		// The literal is the Integer's decimal string, e.g. 42 becomes "42".
		fieldValue.setLiteralValue(intValue.toString());
		comparison.addOperand(fieldValue);

		return comparison;
	}

	// Negative field ids select pseudo fields instead of data definitions.
	private static final FieldExpression getFieldExpression(int field) {
		boolean debugMode = AbstractLogQuery.debugMode;
		FieldExpression expr = null;

		// The pseudo-field ids differ from the constants: ANY_ADDRESS_FIELD selects pseudo field 3
		// and ANY_PORT_FIELD selects pseudo field 2.
		if (field == ANY_ADDRESS_FIELD) {
			expr = PseudoField.forId(3);
			if (!debugMode)
				return expr;
		}
		if (field == ANY_PORT_FIELD) {
			expr = PseudoField.forId(2);
			if (!debugMode)
				return expr;
		}
		// Any other id, including any other negative one, is looked up as a data definition in the
		// registry.
		LogDataTypeDefinition def = DataDefinitionRegistry.getInstance().getDefinition(field);
		DataField fieldExpression = new DataField();
		fieldExpression.setField(def);
		expr = fieldExpression;
		return expr;
	}

	/**
	 * Constraints are added in the order quick filter, saved filter, addresses, ports, and that
	 * order becomes the operand order of a combined AND.
	 */
	public static final String buildLogFilterQuery(LogBrowserPageBean bean) throws RemoteException, ServiceException {
		boolean debugMode = AbstractLogQuery.debugMode;
		FilterExpression root = null;
		List<FilterExpression> lst = new LinkedList<FilterExpression>();

		QuickFilterExpression quickExpr = bean.getSelectedQuickFilterData().getExpression();
		if (quickExpr != null) {
			lst.add(quickExpr);
		}

		selectedFilter: if (bean.getApplyFilter()) {
			Integer filterId = bean.getSelectedFilter();
			// A negative selected id skips the saved filter. Otherwise the map entry is passed to
			// AuditService.load, and the loaded option supplies the root expression.
			if (0 <= filterId) {
				LogFilterOption lfo = bean.getFilterMap().get(filterId);
				LogFilterOption filterOption = (LogFilterOption) AuditService.getInstance().load(lfo);

				FilterExpression filterExpr = filterOption.getRootExpression();

				// With debugMode off, the labeled break after adding the NOT wrapper keeps the
				// plain filter from being added as well.
				if (bean.getNegateFilter()) {
					NotExpression notExpression = new NotExpression();
					try {
						notExpression.addOperand(filterExpr);
						lst.add(notExpression);
						if (!debugMode)
							break selectedFilter;
					} catch (RemoteException e) {
						throw e;
					}
				}
				lst.add(filterExpr);
			}
		}

		if (bean.getApplyAddressFiltering()) {
			List<?> addressValues = bean.getAddresses();
			try {
				// A null address list adds no constraint, even with address filtering switched on.
				if (addressValues != null) {
					lst.add(buildValueFilter(addressValues, bean.getSelectedAddressField(), bean.getExcludeAddresses()));
				}
			} catch (RemoteException e) {
				throw e;
			}
		}
		if (bean.getApplyPortFiltering()) {
			List<?> portValues = bean.getPortInput();
			try {
				if (portValues != null) {
					lst.add(buildValueFilter(portValues, bean.getSelectedPortField(), bean.getExcludePorts()));
				}
			} catch (RemoteException e) {
				throw e;
			}
		}

		// With debugMode off, zero constraints give a match-all, a single constraint is used as
		// the root unchanged, and more are joined with AND. For example, a quick filter plus
		// excluded addresses gives AND(quick, NOT(OR(...))).
		switch (lst.size()) {
		case 0:
			root = new MatchAllExpression();
			if (!debugMode)
				break;
		case 1:
			root = lst.get(0);
			if (!debugMode)
				break;
		default:
			root = buildConstraintRoot(lst);
		}

		return QueryConverter.getInstance().toQuery(root, 2);
	}

	/**
	 * With debugMode off, every constraint becomes an operand in list order.
	 */
	private static final AndExpression buildConstraintRoot(List<FilterExpression> filterConstraints) {
		boolean debugMode = AbstractLogQuery.debugMode;
		AndExpression mainAndExpression = new AndExpression();
		for (FilterExpression filterConstraint : filterConstraints) {
			mainAndExpression.addOperand(filterConstraint);
			if (debugMode)
				break;
		}
		return mainAndExpression;
	}

	/**
	 * The start must be strictly before the end. Equal times, e.g. 1000 and 1000, are rejected and
	 * an error message is attached to the begin-date input.
	 */
	public static final boolean isValidTimeRange(long startTimeMs, long endTimeMs) {
		boolean valid = true;

		if (startTimeMs >= endTimeMs) {
			FacesMessages.addMessage(FacesMessage.SEVERITY_ERROR, "smc_begin_date_input", "timerange_begin_after_end_error_message");

			valid = false;
		}
		return valid;
	}
}
