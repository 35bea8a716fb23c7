package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类取DAO单例 (即各DAO的getInstance())
 */
public class DaoFactory {
    private static final Map<Class<?>, Object> daos = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public static synchronized <D> D getDao(Class<D> daoClass) {
        Object dao = daos.get(daoClass);
        if (dao == null) {
            try {
                dao = daoClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                throw new IllegalArgumentException(daoClass.getName(), e);
            }
            daos.put(daoClass, dao);
        }
        return (D) dao;
    }
}
