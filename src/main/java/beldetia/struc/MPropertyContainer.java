package beldetia.struc;

import beldetia.struc.prop.MMoleculeProp;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Keyed properties of a molecule graph. The keys keep the order in which they were first set.
 */
public class MPropertyContainer implements Externalizable {

    private static final long serialVersionUID = 5873460164251547461L;

    private ArrayList<String> keys = new ArrayList<String>();
    private HashMap<String, MProp> props = new HashMap<String, MProp>();

    /**
     * Creates an empty container.
     */
    public MPropertyContainer() {
    }

    /**
     * Removes all properties.
     */
    public void clear() {
        keys.clear();
        props.clear();
    }

    /**
     * Returns the number of properties.
     * @return the property count
     */
    public int size() {
        return keys.size();
    }

    /**
     * Returns the key at the given position.
     * @param i the position, in the order the keys were set
     * @return the key
     */
    public String getKey(int i) {
        return keys.get(i);
    }

    /**
     * Returns the keys in the order they were set.
     * @return a new array of the keys
     */
    public String[] getKeys() {
        String[] a = new String[keys.size()];
        keys.toArray(a);
        return a;
    }

    /**
     * Enumerates the keys in the order they were set.
     * @return an enumeration over a copy of the keys
     */
    public Enumeration getKeyEnumeration() {
        return Collections.enumeration(new ArrayList<String>(keys));
    }

    /**
     * Returns the property stored under a key.
     * @param key the key
     * @return the property, or null if there is none
     */
    public MProp get(String key) {
        return props.get(key);
    }

    /**
     * Returns the value of the property stored under a key.
     * @param key the key
     * @return the value, or null if there is no such property
     */
    public Object getObject(String key) {
        MProp p = props.get(key);
        return p != null ? p.getPropValue() : null;
    }

    /**
     * Stores a text property. A null value removes the key.
     * @param key the key
     * @param v the text
     */
    public void setString(String key, String v) {
        set(key, v != null ? new StringProp(v) : null);
    }

    /**
     * Stores a property of any value. A molecule is stored as an {@link MMoleculeProp}. A null
     * value removes the key.
     * @param key the key
     * @param o the value
     */
    public void setObject(String key, Object o) {
        if (o == null) {
            set(key, null);
        } else if (o instanceof Molecule) {
            set(key, new MMoleculeProp((Molecule) o));
        } else if (o instanceof String) {
            set(key, new StringProp((String) o));
        } else {
            set(key, new ObjectProp(o));
        }
    }

    /**
     * Puts another property in the place of a stored one, under the same key. Nothing happens
     * if the old property is not stored here.
     * @param oldProp the stored property
     * @param newProp its replacement
     */
    public void replace(MProp oldProp, MProp newProp) {
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (props.get(key) == oldProp) {
                props.put(key, newProp);
                return;
            }
        }
    }

    private void set(String key, MProp p) {
        if (p == null) {
            if (props.remove(key) != null) {
                keys.remove(key);
            }
        } else if (props.put(key, p) == null) {
            keys.add(key);
        }
    }

    /**
     * Returns a copy holding copies of the properties. The property values themselves are
     * shared.
     * @return the copy
     */
    public MPropertyContainer clone() {
        MPropertyContainer c = new MPropertyContainer();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            c.set(key, props.get(key).clone());
        }
        return c;
    }

    /**
     * Writes the property count, then each key with its property.
     * @param out the output
     * @throws IOException if writing fails
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            out.writeObject(key);
            out.writeObject(props.get(key));
        }
    }

    /**
     * Reads properties written by {@link #writeExternal} and adds them to this container.
     * @param in the input
     * @throws IOException if reading fails
     * @throws ClassNotFoundException if a property class is unknown
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = (String) in.readObject();
            set(key, (MProp) in.readObject());
        }
    }

    /**
     * A text property.
     */
    private static final class StringProp extends MProp {
        private static final long serialVersionUID = -8520869394776519530L;
        private final String value;

        StringProp(String value) {
            this.value = value;
        }

        public Object getPropValue() {
            return value;
        }
    }

    /**
     * A property of any other value.
     */
    private static final class ObjectProp extends MProp {
        private static final long serialVersionUID = 4461203307263305718L;
        private final Object value;

        ObjectProp(Object value) {
            this.value = value;
        }

        public Object getPropValue() {
            return value;
        }
    }
}
