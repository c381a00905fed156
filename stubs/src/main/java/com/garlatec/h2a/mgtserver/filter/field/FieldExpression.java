// Stand-in for the management server's field operand of a filter comparison.
package com.garlatec.h2a.mgtserver.filter.field;

public abstract class FieldExpression {
}
