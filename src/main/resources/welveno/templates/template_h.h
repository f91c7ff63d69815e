<#-- The Enhanced PWM driver's header: the initializers' functions. -->
/**
  ${moduleName} Generated Driver File

  @File Name
    ${apiName}.h

  @Summary
    Initializes the ECCP module in Enhanced PWM mode.
*/

#ifndef ${apiName?upper_case}_H
#define ${apiName?upper_case}_H
<#list initializers as init>

/**
  ${init.name}<#if init.comment?has_content>: ${init.comment}</#if>
*/
void ${init.name}(void);
</#list>

#endif // ${apiName?upper_case}_H
