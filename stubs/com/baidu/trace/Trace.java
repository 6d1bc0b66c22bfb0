// Stand-in for the Baidu trace SDK (com.baidu.trace, 鹰眼轨迹), whose trace service is a Baidu server
// and which is not served from a public repository. The traced entity.
package com.baidu.trace;

public class Trace {
    private final long serviceId;
    private String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
