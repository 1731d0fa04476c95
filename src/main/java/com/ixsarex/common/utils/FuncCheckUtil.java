/*
 * Validates strings such as form or database field input. doCheck dispatches on a case-insensitive
 * type name to a parse test, a gnu.regexp pattern or a date check, and fails any type name it does
 * not know. The date and datetime checks pull out runs of digits, require an exact count of them,
 * and range-check the year, month, day and time through checkDate or checkDateTime, which ask
 * FuncDateUtil for the number of days in a month. A set of small predicates built on the
 * null-or-empty test covers numeric, width, length and equality checks.
 */
package com.ixsarex.common.utils;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

/**
 * 检查类型的工具类
 * 
 */
public class FuncCheckUtil {
    
    /**
     * 判断check_var值的类型是否为var_type指定的类型,如果是则返回true，否则返回false
     * @param check_var
     * @param var_type
     * @return check_result
     */
	public static boolean doCheck(String check_var,String var_type)
	{
		// Each branch below sets check_result for one type name, and the final else makes any
		// unknown type name fail.
		RE exp1 = null;
		boolean check_result = true;
		// The "null" type passes only for null or the empty string. The other branches call
		// methods on check_var, so they need it non-null.
		if (var_type.equalsIgnoreCase("null"))
		{
			if ((check_var == null) || (check_var.equals("")))
			{	
		    	check_result=true;	
			}
			else{	
				    check_result=false;	
			}
		}else if (var_type.equalsIgnoreCase("char"))
			{	
			     // A char value fails if it contains a single or double quote or is longer than
			     // 255 characters.
			     check_result=true;
			     if (check_var.indexOf("'") != -1 || check_var.indexOf("\"") != -1)
			     { 
			    	 check_result=false;
			     }
			     if(check_var.length()>255){
			    	 check_result=false;
			     }
			}else if (var_type.equalsIgnoreCase("int"))
	             {		
			           // Passes anything Integer.parseInt accepts, including a leading sign,
			           // within the int range: "-12" passes and "2147483648" fails.
			           try {		
               		        Integer.parseInt(check_var);
               		        check_result=true;
			           }catch (NumberFormatException e )
			           {		
               		        check_result=false;
			           }
		         } else if (var_type.equalsIgnoreCase("int+"))
                 {		  
		            try {
                            // Only 1 to 10 plain digits with no sign, so a value such as
                            // 9999999999 passes here even though the int branch would reject it.
                            exp1=new RE("^[0-9]{1,10}$");
                            check_result=true;
		            }catch (REException e)
		            {
				          System.out.println("RE error");
		            }
                    if(!exp1.isMatch(check_var))
		            {
                         check_result=false;
		            }
	          } 
                else if (var_type.equalsIgnoreCase("color"))
                    {			
	                     try {
                                 // A '#' followed by exactly six hex digits, as in "#1A2b3C".
                                 exp1=new RE("^#[0-9a-fA-F]{6}$");
		                         check_result=true;
	                     }
	                      catch (REException e)
	                      {
		                        System.out.println("RE error");
	                      }
		                 if(!exp1.isMatch(check_var))
		                 {
		                       check_result=false;
		                 }
	            } 
                else if (var_type.equalsIgnoreCase("mail"))
                  {
                     try {
                               exp1=new RE("^[_.0-9a-z-]+@([0-9a-z][0-9a-z-]+\\.)+[a-z]{2,3}$");
                               check_result=true;
	                       }
	                        catch (REException e)
	                        {
	                               System.out.println("error");
	                        }
	                        if(!exp1.isMatch(check_var))
	                        {
	                      	        check_result=false;
			                 }
              } 
              else if(var_type.equalsIgnoreCase("numeric"))
		           {		
               		       // Any int passes first. Otherwise the value needs one or two decimal
               		       // places after at most 15 leading sign-or-digit characters. "-3.25" and
               		       // "3.5" pass; "3.125", "3." and the whole number 3000000000 fail.
               		       try 
			               {		
               		           Integer.parseInt(check_var);
               		           check_result=true;
			               } 
			               catch(NumberFormatException ne)
			               {
			                     try 
			                     {		
               		                  exp1=new RE("(^[-0-9][0-9]{0,14})+(\\.[0-9]{1,2})$");
                                      if(!exp1.isMatch(check_var))
                                      {
                         	                   check_result=false;
			                          } 
                                      else
	                                  {	
			                               check_result=true;
			                          }
                   	             } 
                                 catch (REException e) 
			                     {
				                     System.out.println("RE error!"); 
				                 }
                                  }
			        } 
                  else if(var_type.equalsIgnoreCase("numeric+"))
              {
                     try 
	                 {		
               		    Integer.parseInt(check_var);
               		    check_result=true;
			         } 
			         catch(NumberFormatException ne)
			         {
			             try 
			             {		
               		          // The same as numeric, but the fallback pattern has no leading sign:
               		          // up to 15 digits with one or two decimal places, such as "123.45".
               		          exp1=new RE("(^[0-9]{1,15})+(\\.[0-9]{1,2})$");
                               if(!exp1.isMatch(check_var))
                               {
                  	               check_result=false;
			                   } 
                               else
	                           {	
			                       check_result=true;
			                   }
			              } 
                          catch (REException e) 
                          {
				              System.out.println("RE error!"); 
                          }
                     }
                }  
                else if(var_type.equalsIgnoreCase("double"))
                {
                      try 
                      {		
               		      // Anything Double.parseDouble accepts, including exponent forms such as
               		      // "1e3" and the words "NaN" and "Infinity".
               		      Double.parseDouble(check_var);
               		      check_result=true;
			          }
                      catch (NumberFormatException ex )
			          {		
               		      check_result=false;
			          }
                }
                    else if(var_type.equalsIgnoreCase("db_field"))
				     {
					       try {
                                 // One or more letters, then 1 to 20 letters, digits or
                                 // underscores. A value must therefore start with a letter and be
                                 // at least two characters long: "a" fails and "a1" passes.
                                 exp1=new RE("^([a-zA-Z])+([a-zA-Z0-9_]{1,20}$)");
						         check_result=true;
					         } 
                            catch (REException e)
					        {
						         System.out.println("regular use error:" + e.getMessage());
					        }
					        if(!exp1.isMatch(check_var))
					        {
						         check_result=false;
					        }
				     } 
                    else if(var_type.equalsIgnoreCase("date"))
				     {
					     // Both date types pass the lowercase type name, because checkDateOrTime
					     // compares "datetime" case-sensitively.
					     if(checkDateOrTime(check_var,"date"))
					     {
					           check_result=true;
					     }
					         else
					         {
					               check_result=false;
					         }
				     }
                    else if(var_type.equalsIgnoreCase("datetime"))
				         {
                             if(checkDateOrTime(check_var,"datetime"))
                             {
                                    check_result=true;
                             }
                             else
                             {
                                    check_result=false;
                             }
				         }
             else
            	 	{
            	 	check_result=false;
            	 	}
		return check_result;}
     
	 
    /**判断date类型的数据是否有效
     * @param syear 将year转化为String,
     * @param smonth 将month转化为String,
     * @param sday 将day转化为String.
     * @return boolean
     */
	public static boolean checkDate(String syear, String smonth, String sday) {
		// Parses all three parts first, so a non-numeric part throws NumberFormatException rather
		// than returning false. The year must then lie in 1900..9999, the month in 1..12, and the
		// day within FuncDateUtil.getMonthDays for that year and month. For example, 1899-05-10
		// fails on the year and 2000-13-01 on the month.
		boolean check = true;
		        int year  = Integer.parseInt(syear);
		        int month = Integer.parseInt(smonth);
		        int day   = Integer.parseInt(sday);
		        if(year < 1900 || year > 9999) {
		               check = false;
		               return false;
		        } else if(month <= 0 || month > 12) {
		               check = false;
		               return false;
		        } else if(day <= 0 || day > FuncDateUtil.getMonthDays(year, month)) {
		               check = false;
		               return false;
		        }
		        return check;
	   }
	
	public static boolean checkDateTime(String syear,
								String smonth,
								String sday,
								String shour,
								String sminute,
								String ssecond) 
	{
		// Applies the same date rules as checkDate, then requires hour 0..23 and minute and second
		// 0..59, so 23:59:59 passes and a second of 60 fails.
		boolean check = true;
		        int year  = Integer.parseInt(syear);
		        int month = Integer.parseInt(smonth);
		        int day   = Integer.parseInt(sday);
            	int hour  = Integer.parseInt(shour);
		        int minute = Integer.parseInt(sminute);
		        int second = Integer.parseInt(ssecond);
		        if(year < 1900 || year > 9999) {
		               check = false;
		               return false;
		        } else if(month <= 0 || month > 12) {
		               check = false;
		               return false;
		        } else if(day <= 0 || day > FuncDateUtil.getMonthDays(year, month)) {
		               check = false;
		               return false;
		        }else if(hour < 0 || hour > 23) {
		        	check = false;
		        	return false;
		     }else if(minute < 0 || minute > 59) {
		    	 check = false;
		    	 return false;
		     }else if(second < 0 || second > 59) {
		    	 check = false;
		    	 return false;
		     }
		  return check;
	   }
    public static boolean checkDateOrTime(String check_var, String var_type)
    {
    	// Splits check_var into runs of digits and reads them by position. Any non-digit
    	// characters can separate the runs: "2020-01-02 03:04:05" gives six runs.
    	boolean  check_result = true;
        if(var_type.equals("datetime"))
        {
	    	String  sday=null,smonth=null,syear=null,shour=null,sminute=null,ssecond=null;
	        REMatch[] myMatch;
	        RE exp1;
	        try {
	                int length=check_var.length();
	    	        // The pattern matches one to length digits, where length is the whole input
	    	        // size, so each greedy match is a full run of digits.
	    	        exp1=new RE("[0-9]{1,"+length+"}");
                    check_result=true;
               } catch (REException e) {
		              check_result=false;
		              return check_result;
               }
	          myMatch = exp1.getAllMatches(check_var);
          
	         // Six runs are required. A seventh run, as in "2020-01-02 03:04:05.123", is accepted
	         // and ignored.
	         if(myMatch.length == 6 || myMatch.length == 7)
	         {
	    	        try
	    	        {
	    		        syear=myMatch[0].toString();
	    		        smonth=myMatch[1].toString();
	    		        sday=myMatch[2].toString();
	    		        shour=myMatch[3].toString();
            		    sminute=myMatch[4].toString();
            		    ssecond=myMatch[5].toString();
                        // Every run holds only digits, so these calls throw only for a run too
                        // large for an int, such as one above 2147483647. That case becomes false.
                        Integer.parseInt(syear.toString());
                        Integer.parseInt(smonth.toString());
                        Integer.parseInt(sday.toString());
                        Integer.parseInt(shour.toString());
                        Integer.parseInt(sminute.toString());
                        Integer.parseInt(ssecond.toString());
                        
                    }catch (NumberFormatException nfe ) {
                        	check_result=false;
                        	return check_result;
                    	    }
                    	     
	    	          check_result = checkDateTime(syear,smonth,sday,shour,sminute,ssecond);
	           }else
	          {
	               	 check_result = false;
	                 return check_result;
	          }
        }else if (var_type.equalsIgnoreCase("date"))
         {
     	     String  sday=null,smonth=null,syear=null;
             REMatch[] myMatch;
             RE exp1;
             try {
                int length=check_var.length();
    	        exp1=new RE("[0-9]{1,"+length+"}");
                check_result=true;
               } catch (REException e) {
                        check_result=false;
               return check_result;
               }
	        myMatch = exp1.getAllMatches(check_var);
          
	        // A date needs exactly three digit runs in year, month, day order. "2020/1/2" is read
	        // as 2020, 1, 2, while "2020-01-02 00:00" has five runs and fails.
	        if(myMatch.length == 3)
	        {
	    	     try
	    	      { 
		    	   syear=myMatch[0].toString();
		    	   smonth=myMatch[1].toString();
		    	   sday=myMatch[2].toString();
                   Integer.parseInt(syear.toString());
                   Integer.parseInt(smonth.toString());
                   Integer.parseInt(sday.toString());
                          
                }catch (NumberFormatException nfe ) {
                        	check_result=false;
                        	return check_result;
                    	    }
                		 
	    	       	check_result = checkDate(syear,smonth,sday);
	    	      }else
	    	      {
	               	      check_result = false;
	                      return check_result;
	    	      }
	    	}
	        return check_result;
     }
       
    /**判断一个String变量是否为null或空字符串
     * @param strExp
     * @return boolean
     */
    public static boolean isNull(String strExp) {
            if (strExp == null || strExp.length() == 0) {
                    return true;
            }
            return false;
    }
       
    /**
     * Fails for empty input, for a non-positive width or for a string longer than intWidth
     * characters, before the parse test runs.
     */
    public static boolean isFloat(String strExp, int intWidth)
    {
            if (isNull(strExp) || intWidth <= 0
                            || strExp.length() > intWidth) {
                    return false;
            }
            return isFloat(strExp);
    }
    
    public static boolean isFloat(String strExp)
    {
            if (isNull(strExp)) {
                    return false;
            }
            try {
                    // Float.valueOf also accepts forms such as "1e5", "NaN" and a trailing f or d,
                    // and ignores surrounding whitespace.
                    Float.valueOf(strExp);
            } catch (NumberFormatException e) {
                    return false;
            }
            return true;
    }
    
    public static boolean isInteger(String strExp, int intWidth) {
		// The width counts characters, so a sign counts too: "-123" needs a width of at least 4.
		if (isNull(strExp) || intWidth <= 0 || strExp.length() > intWidth) {
			return false;
		}
		return isInteger(strExp);
	}
    
	public static boolean isInteger(String strExp) {
		if (isNull(strExp)) {
			return false;
		}
		try {
			// Any value within the int range passes, including a leading sign, as in "+7".
			Integer.valueOf(strExp);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	public static boolean isNumeric(String strExp) {
		// Passes whatever isFloat passes, for example "3", "-2.5" or "1e3".
		if (isFloat(strExp) || isInteger(strExp)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Null or empty input counts as legal; otherwise only the character count is limited.
	 */
	public static boolean isLegalLen(String strExp, int intWidth) {
		if (isNull(strExp)) {
			return true;
		}
		if (strExp.length() > intWidth) {
			return false;
		}
		return true;
	}
	
	/**
	 * Two nulls are equal, one null and one non-null are not, and otherwise String.equals decides.
	 */
	public static boolean isEuqals(String strA, String strB) {
		boolean isEquals = false;
		if(strA == null && strB == null) {
			isEquals = true;
		} else if (strA != null && strA.equals(strB)) {
			isEquals = true;
		} else if (strB != null && strB.equals(strA)) {
			isEquals = true;
		}
		return isEquals;
	}

    /**the main method
     */    
    public static void main(String[] args)
    {
    	FuncCheckUtil f=new FuncCheckUtil();
    }
}
