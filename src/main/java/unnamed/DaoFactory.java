package unnamed;

/**
 * 按类取DAO单例 (即各DAO的getInstance())
 */
public class DaoFactory {

    @SuppressWarnings("unchecked")
    public static <D> D getDao(Class<D> daoClass) {
        try {
            return (D) daoClass.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(daoClass.getName(), e);
        }
    }
}
