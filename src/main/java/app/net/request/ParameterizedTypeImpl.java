/*
 * Hand-built ParameterizedType that describes a raw class with given type arguments at runtime,
 * plus a helper that walks a class's superclasses and reports the class type arguments it finds
 * there.
 */
package app.net.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    public interface TypeVisitor {
        void visit(Type type);
    }

    public final Class rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Class rawType, Type... typeArguments) {
        this.rawType = rawType;
        // A null varargs array becomes an empty one, so getActualTypeArguments never returns null.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        // No owner type, so the type is treated as top-level.
        return null;
    }

    /**
     * Walks from cls up through each superclass; for each parameterized superclass it visits only
     * arguments that are plain classes, skipping type variables and nested generics. For class A
     * extends B<String, List<Integer>>, only String is visited.
     */
    public static void collectTypeArguments(Class cls, TypeVisitor visitor) {
        while (cls != null) {
            Type genericSuperType = cls.getGenericSuperclass();
            if (genericSuperType instanceof ParameterizedType) {
                for (Type type : ((ParameterizedType) genericSuperType).getActualTypeArguments()) {
                    if (type instanceof Class) {
                        if (visitor != null) {
                            visitor.visit(type);
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
