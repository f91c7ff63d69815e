<#-- The Enhanced PWM driver: one function for each initializer of the mode. -->
/**
  ${moduleName} Generated Driver File

  @File Name
    ${apiName}.c

  @Summary
    Initializes the ECCP module in Enhanced PWM mode.
*/

#include <xc.h>
#include "${apiName}.h"
<#list initializers as init>

/**
  ${init.name}<#if init.comment?has_content>: ${init.comment}</#if>
  PWM frequency ${init.additional.freq!}, period ${init.additional.pwmperiod!}, duty cycle ${init.additional.duty!} %
*/
void ${init.name}(void)
{
<#list init.registers as reg>
    // <#list reg.settings as s>${s.name} ${s.option}<#sep>; </#list>
    ${reg.name} = ${reg.value};

</#list>
<#if (init.additional.timerselpresence!"") == "timerselpresent">
    // ${init.additional.CTSEL}
    ${init.additional.CCPTMRS} = ${init.additional.CTSELvalue};
</#if>
}
</#list>
