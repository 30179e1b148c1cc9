// Stand-in for the Huawei HMF task listener (com.huawei.hmf.tasks), not served.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
