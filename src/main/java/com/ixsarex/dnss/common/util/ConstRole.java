package com.ixsarex.dnss.common.util;

/**
 * Checks are exact and case-sensitive, so "admin" is not Admin. A null role name gives false
 * rather than an exception.
 */
public class ConstRole {
    //超级管理员
    public static final String ROLE_SUPER_ADMIN = "SuperAdmin";
    //管理员
    public static final String ROLE_ADMIN = "Admin";

    /**
     * 是否是超级管理员
     *
     * @param roleName 角色名称
     * @return 是否是超级管理员
     */
    public static boolean isSuperAdmin(String roleName) {
        return ROLE_SUPER_ADMIN.equals(roleName);
    }

    /**
     * 是否是管理员
     *
     * @param roleName 角色名称
     * @return 是否是管理员
     */
    public static boolean isAdmin(String roleName) {
        return (ROLE_ADMIN.equals(roleName));
    }

    /**
     * 判断是否是admin或者SuperAdmin
     *
     * @param roleName 角色名称
     * @return 是否是admin或者SuperAdmin
     */
    public static boolean isSuperAdminOrAdmin(String roleName) {
        return isSuperAdmin(roleName) || isAdmin(roleName);
    }
}
