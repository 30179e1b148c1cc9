// Stand-in for an HMS in-app purchases result (com.huawei.hms.iap.entity), not served.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
