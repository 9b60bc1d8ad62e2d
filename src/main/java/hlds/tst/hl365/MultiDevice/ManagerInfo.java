package hlds.tst.hl365.MultiDevice;

/** Manager account sent from the master to its slaves (read by /api/master/manager_info). */
public class ManagerInfo {
    private final String manager_name;
    private final String manager_password;

    public ManagerInfo(String managerName, String managerPassword) {
        manager_name = managerName;
        manager_password = managerPassword;
    }

    public String getManager_name() {
        return manager_name;
    }

    public String getManager_password() {
        return manager_password;
    }
}
