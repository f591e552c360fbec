package com.torralor.bulaloo.partner;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionHelper {
    // The SQL Server database: on this machine, the stand-in in stubs/ answers for it
    String ip = "127.0.0.1", port = "1433", db = "bulaloo", un = "bulaloo", password = "bulaloo";

    public Connection connections() {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ":" + port + "/" + db
                    + ";prepareSQL=0;sendStringParametersAsUnicode=false;loginTimeout=5", un, password);
        } catch (Exception e) {
            return null;
        }
    }
}
