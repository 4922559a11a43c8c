/*
 * Defines the string keys used as data labels and as internal configuration parameters, and turns
 * a plain key-value map into a DataTagSet. Configuration keys are built by joining the "_zp_"
 * prefix with a suffix, so their full values are fixed when the class initializes. Both fromMap
 * overloads share one path: the short form starts from an empty DataTagSet, the long form from one
 * built from a given base. Both check each key against LABELKEY before adding its value.
 */
package com.dalvidor.common.util;

import com.alibaba.fastjson.JSONObject;
import com.dalvidor.common.tsdb.DataTagSet;
import com.dalvidor.logger.LazyLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DataLabels {
    public static final String INTERNAL = "_internal";
    public static final String MONITOR_TRACE_ID = "_traceId";

    // 公共中源、目标数据标签
    public static final String JOB = "job";
    public static final String PROMETHEUS_INSTANCE = "instance";
    public static final String SOURCE_HOST = "_sourceHost";

    // 警报数据标签
    public static final String ALERT_ID = "_alertid";
    public static final String ALERT_SEVERITY = "_severity";

    // 系统UID（用于系统管理对象）
    public static final String SYSTEM_UID_PREFIX = "_system_";

    //监控采集器相关的数据标签
    public static final String MONITOR_RESOURCE_NAME = "_resourceName";
    public static final String MONITOR_RESOURCE_ID = "_resource";
    public static final String MONITOR_SCRIPT_ID = "_script";
    public static final String METRIC_NAME = "_metric";
    public static final String COLLECTOR_ID = "_agent";
    public static final String COLLECTOR_NAME = "_agentName";

    // 数据上报相关的数据标签
    public static final String REPORTER = "_reporter";
    public static final String REPORTER_NAME = "_reporterName";

    // 微观组件相关的数据标签
    public static final String PRODUCT = "_product";
    /**
     * Shares the value of PRODUCT, so the micro-product id label and the product label are the
     * same key "_product"; editing PRODUCT renames both.
     */
    public static final String MICROPRODUCT_ID = PRODUCT;
    public static final String MICROPRODUCT_NAME = "_productName";
    /**
     * The underscored "_instance" is a different key from PROMETHEUS_INSTANCE's plain "instance";
     * MICROPRODUCT_INSTANCE_ID shares this value.
     */
    public static final String INSTANCE = "_instance";
    public static final String MICROPRODUCT_INSTANCE_ID = INSTANCE;
    public static final String SERVICE_INDICATOR = "indicator";
    public static final String MICROPRODUCT_INSTANCE_NAME = "_instanceName";

    // 账户、企业数据标签
    public static final String ACCOUNT_ID = "_account";
    public static final String COMPANY = "company";

    // 监控对象数据标签
    public static final String PARAM_MONITOR_OBJECT_ID = "_object";
    public static final String PARAM_MONITOR_OBJECT_TYPE = "_objectType";
    public static final String MONITOR_OBJECT_UID = "uid";
    public static final String MONITOR_OBJECT_NAME = "name";
    public static final String MONITOR_OBJECT_TYPE = "type";

    public static final String MONITOR_OBJECT_RELATION_REFERMOID = "referMoId";
    public static final String MONITOR_OBJECT_RELATION_SOURCEUID = "source_uid";
    public static final String MONITOR_OBJECT_RELATION_TARGETUID = "target_uid";
    public static final String MONITOR_OBJECT_RELATION_RELATION = "relation";
    public static final String MONITOR_OBJECT_RELATION_SERVICE_TYPE = "service_type";
    public static final String MONITOR_OBJECT_RELATION_SOURCE = "source";

    // ZP内部配置参数
    public static final String PARAM_ZP_CONFIG_PREFIX = "_zp_";
    // 虚拟对象前缀
    public static final String VIRTUAL_MO_PREFIX = "_zp_virtual_uid_";
    // 管理员聚合配置JSON 数组
    public static final String AGGR_RULES = PARAM_ZP_CONFIG_PREFIX + "aggrs";
    // 聚合配置POJO内容：每个配置的配置模式
    public static final String AGGR_RULE_MODE = PARAM_ZP_CONFIG_PREFIX + "mode";
    // 基于关联的聚合模式
    public static final String TYPE_AGGR_RULE_MODE_BASED_ON_RELATION = "relation";
    // 基于标签的聚合模式
    public static final String TYPE_AGGR_RULE_MODE_BASED_ON_LABEL = "label";
    // 基于关联的聚合模式的聚合方向，上游，下游或双向
    public static final String AGGR_RULE_RELATION_MODE_DIRECTION = PARAM_ZP_CONFIG_PREFIX + "direction";
    // 聚合逐层挖掘的聚合标签
    public static final String AGGR_RULE_LABEL_MODE_AGGRLABEL = "aggrLabel";
    // keymo，剔除指定标签的值
    public static final String AGGR_RULE_LABEL_MODE_EXCLUDELABELVALUE = "excludeLabelValue";
    // 过滤layer的查询匹配
    public static final String AGGR_RULE_LABEL_MODE_AGGRMOQUERY = "aggrMoQuery";

    public static final String RELATION_FILTER_EXCLUDE_MANUALLY = PARAM_ZP_CONFIG_PREFIX + "relation_filter_exclude_manually";
    public static final String RELATION_FILTER_EXCLUDE_STARTMO = PARAM_ZP_CONFIG_PREFIX + "relation_filter_exclude_start_mo";
    public static final String RELATION_FILTER_MO = PARAM_ZP_CONFIG_PREFIX + "relation_filter_mo";
    public static final String RELATION_FILTER_EXPAND_AGGR_MO = PARAM_ZP_CONFIG_PREFIX + "relation_filter_expand_aggr_mo";

    // 查询模式（返回虚拟对象或原始对象），还是用于关联查询（是否进行关联查询、向上或向下查询各自的深度和过滤器）
    public static final String MO_QUERY_MODE = PARAM_ZP_CONFIG_PREFIX + "query_mode";
    /**
     * Same string "relation" as TYPE_AGGR_RULE_MODE_BASED_ON_RELATION and
     * MONITOR_OBJECT_RELATION_RELATION, so an equality check on a value cannot tell these
     * constants apart.
     */
    public static final String MO_QUERY_MODE_RELATION = "relation";
    public static final String MO_QUERY_RELATION_MODE_PREFIX = PARAM_ZP_CONFIG_PREFIX + "relation_query_";
    /**
     * Two-level join: "_zp_" + "relation_query_" + "source_depth" gives
     * "_zp_relation_query_source_depth"; the three keys below follow the same pattern.
     */
    public static final String MO_QUERY_RELATION_MODE_SOURCE_DEPTH = MO_QUERY_RELATION_MODE_PREFIX + "source_depth";
    public static final String MO_QUERY_RELATION_MODE_TARGET_DEPTH = MO_QUERY_RELATION_MODE_PREFIX + "target_depth";
    public static final String MO_QUERY_RELATION_MODE_FILTER = MO_QUERY_RELATION_MODE_PREFIX + "filter";
    public static final String MO_QUERY_RELATION_MODE_DIRECTION = MO_QUERY_RELATION_MODE_PREFIX + "direction";

    // 数据上报时，Prometheus数据中重要的内部数据标签，上报数据按照Prometheus协议，__name__指标名
    public static final String INTERNAL_NAME = "__name__";
    /**
     * Same value "job" as JOB, and INTERNAL_PROMETHEUS_SOURCE equals PROMETHEUS_INSTANCE, so the
     * set below also contains those two public label names.
     */
    public static final String INTERNAL_JOB = "job";
    // 数据上报时，instance标签包含来源IP:PORT
    public static final String INTERNAL_PROMETHEUS_SOURCE = "instance";
    public static final String INTERNAL_PROMETHEUS_SOURCE_ADDRESS = "__address__";
    /**
     * Filled by the static block with six keys: the four Prometheus names plus the account and
     * company labels.
     */
    public static final Set<String> INTERNAL_LABELS = new HashSet();

    static {
        INTERNAL_LABELS.add(INTERNAL_NAME);
        INTERNAL_LABELS.add(INTERNAL_JOB);
        INTERNAL_LABELS.add(INTERNAL_PROMETHEUS_SOURCE);
        INTERNAL_LABELS.add(INTERNAL_PROMETHEUS_SOURCE_ADDRESS);
        INTERNAL_LABELS.add(ACCOUNT_ID);
        INTERNAL_LABELS.add(COMPANY);
    }

    // 声明只能使用下划线开头的，这个标签名称
    public static final String ZP_METRICS_TYPE = "__zp_metrics_type__";
    public static final String EVENT_TYPE = "event";
    public static final String LOG_TYPE = "log";
    public static final String INTERNAL_LOG_TYPE = "internalLog";
    public static final String SDT_TIME = "_sdtTime";
    public static final String ALERT_START_TIME = "_alertStartTime";
    public static final String ALERT_END_TIME = "_alertEndTime";

    /**
     * 创建DataTagSet
     */
    public static DataTagSet fromMap(Map<String, String> labelsRequest) {

        return fromMap(labelsRequest, new DataTagSet());
    }

    /**
     * Walks the request map in its own entry order; a null map throws NullPointerException at
     * entrySet. A rejected key is logged and skipped instead of failing the call, so the result
     * can hold fewer tags than the input has entries.
     */
    public static DataTagSet fromMap(Map<String, String> labelsRequest, DataTagSet base) {
        DataTagSet labels = new DataTagSet(base);
        for (Map.Entry<String, String> entry : labelsRequest.entrySet()) {

            // matches() needs the whole key to fit LABELKEY: "host_1" passes, "cpu.usage" and
            // "a-b" fail on the dot or dash, and an empty key fails because at least one character
            // is required.
            if (!LABELKEY.matcher(entry.getKey()).matches()) {
                // The warning carries the whole request serialized as JSON, so one bad key logs
                // every label in that request.
                LazyLog.warn().param("label", entry.getKey())
                        .param("content", JSONObject.toJSONString(labelsRequest))
                        .message("label name not allowed. Ignored.");
                continue;
            }

            // Only the value goes through StringUtils.escapeJava; the key is stored as given.
            labels.addTag(entry.getKey(), StringUtils.escapeJava(entry.getValue()));
        }
        return labels;
    }

    /**
     * \w already covers ASCII letters, digits and underscore, so the class is equivalent to
     * [A-Za-z0-9_].
     */
    public static final Pattern LABELKEY = Pattern.compile("[_\\w\\d]+");
}
