/*
 * Immutable value for one permission result: its name, whether it was granted and whether a
 * rationale should be shown. equals and hashCode use all three fields, so two results for the same
 * name with different flags are unequal.
 */
package app.permission;

/**
 * 权限资源的描述
 */
public class Permission {

    /**
     * 权限名称
     */
    public final String name;
    /**
     * 权限是否已被批准，如果为false就表示请求权限被拒绝了
     */
    public final boolean granted;
    /**
     * 需要向用户显示对权限的解释。
     */
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Permission that = (Permission) o;
            if (granted != that.granted) {
                return false;
            } else if (shouldShowRationale != that.shouldShowRationale) {
                return false;
            } else {
                // name is dereferenced here and in hashCode, so a null name throws.
                return name.equals(that.name);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Example: each boolean adds 1 or 0 after a multiply by 31, so a granted result's hash
        // differs from a denied one's by 31 for the same name and rationale flag.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{name='" + this.name + '\'' + ", granted=" + this.granted + ", shouldShowRequestPermissionRationale=" + this.shouldShowRationale + '}';
    }
}
