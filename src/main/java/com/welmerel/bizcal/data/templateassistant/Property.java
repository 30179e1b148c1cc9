/*
 * Pairs a property value with the PropertyFunctions that produced it, so equal values from
 * different properties stay distinct as map keys. Equality and hash require both to match, so
 * neither field may be null.
 */
package com.welmerel.bizcal.data.templateassistant;

public class Property {

    Object property;
    PropertyFunctions functions;

    Property(Object property, PropertyFunctions functions) {
        this.property = property;
        this.functions = functions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Property.class != obj.getClass())
            return false;
        return property.equals(((Property) obj).property) && functions.equals(((Property) obj).functions);
    }

    @Override
    public int hashCode() {
        int result = property.hashCode();
        result = 31 * result + functions.hashCode();
        return result;
    }
}
