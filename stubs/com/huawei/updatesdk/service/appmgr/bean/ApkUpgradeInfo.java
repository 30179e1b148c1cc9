// Stand-in for the Huawei update SDK's update record (com.huawei.updatesdk.service.appmgr.bean), not served.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
