/*
 * Exercises the resource-power controller through the inherited mvc. It covers the index and edit
 * pages, interface resources (save, list, state change, edit), person-info resources (save, list,
 * delete, duplicate checks) and the column selector for each type. Saves go through helpers that
 * reduce the JSON reply to its msg field, so a null result means the reply carried no message,
 * which the tests read as success. Names and aligns carry random UUID parts so that list filters
 * and uniqueness checks only meet rows made by the current test.
 */
package pams.function.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class ResourcePowerControllerTest extends WebTestBase {

    /**
     * Has no context path; saveInterface prepends /pams and also sets it as the request's context
     * path, while every other request here uses PATH as it stands.
     */
    private static final String PATH = "/oauth/resourcePowerController/";

    /** Posts to interface/addOrEdit.do under the context path /pams and returns the message, null on success. */
    private String saveInterface(String... params) throws Exception {
        return message(reply(post("/pams" + PATH + "interface/addOrEdit.do").contextPath("/pams"), params));
    }

    /**
     * Unlike saveInterface, this posts to PATH directly without a /pams prefix or context path.
     */
    private String savePersonInfo(String... params) throws Exception {
        return message(reply(PATH + "personInfo/addOrEdit.do", params));
    }

    /**
     * Reads the whole reply as a map through the root path "$" and takes msg; a reply without msg
     * yields null.
     */
    private String message(String json) {
        return (String) this.<Map<String, Object>>read(json, "$").get("msg");
    }

    /**
     * Calls cols.do with oldcol NAME, requires the column selector view and pulls the model's
     * "list" attribute; the cast is unchecked because the model holds plain Object values.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> columns(String type) throws Exception {
        return (List<Map<String, String>>) mvc.perform(get(PATH + "personInfo/cols.do").param("type", type).param("oldcol", "NAME"))
                .andExpect(view().name("oauth/resourcePower/default/columnSelector"))
                .andReturn().getModelAndView().getModel().get("list");
    }

    @Test
    public void indexShowsTheMenusLinkPageAndTheEditPages() throws Exception {
        mvc.perform(get(PATH + "index.do").param("menuId", "menu_resource"))
                .andExpect(view().name("oauth/resourcePower/default/index")).andExpect(model().attributeExists("types"));
        // An unknown menuId is expected to produce the error view rather than the index page.
        mvc.perform(get(PATH + "index.do").param("menuId", "unknown")).andExpect(view().name("error/error"));
        mvc.perform(get(PATH + "toOpt.do").param("type", "interface")).andExpect(view().name("oauth/resourcePower/default/interface_opt"));
        // With no type parameter, toOpt is expected to fall back to the person-info page.
        mvc.perform(get(PATH + "toOpt.do")).andExpect(view().name("oauth/resourcePower/default/personInfo_opt"));
    }

    @Test
    public void interfaceAddEditChangeStateAndList() throws Exception {
        String name = "interface " + UUID.randomUUID();
        assertNull(saveInterface("name", name, "uri", "/pams/api/user"));
        String list = reply(PATH + "interface/list.do", "interfaceName", name);
        assertEquals(Integer.valueOf(1), read(list, "$.total"));
        // A newly saved interface lists with state "1".
        assertEquals("1", read(list, "$.rows[0].state"));
        String id = read(list, "$.rows[0].id");
        // A flag of "1" marks the change as accepted, and the next listing shows state "2".
        assertEquals("1", read(reply(PATH + "interface/changeState.do", "id", id, "state", "2"), "$.flag"));
        assertEquals("2", read(reply(PATH + "interface/list.do", "interfaceName", name), "$.rows[0].state"));
        // Saving with an id edits the row; the asserts below expect the edit to put state back to
        // "1".
        assertNull(saveInterface("id", id, "name", name + " edited", "uri", "/pams/api/person"));
        // Filtering by the old name still finds the row because "name edited" contains name, so
        // the list filter is expected to match on part of the name.
        list = reply(PATH + "interface/list.do", "interfaceName", name, "rows", "1", "page", "1");
        assertEquals("/pams/api/person", read(list, "$.rows[0].uri"));
        assertEquals("1", read(list, "$.rows[0].state"));
        mvc.perform(get(PATH + "toOpt.do").param("type", "interface").param("id", id)).andExpect(model().attributeExists("interface"));
    }

    @Test
    public void interfaceRefusesBlankFieldsForeignUrisAndMissingIds() throws Exception {
        // Each missing field has its own message, and a uri outside /pams is refused.
        assertEquals("接口名称不可空", saveInterface("uri", "/pams/api"));
        assertEquals("接口路径不可空", saveInterface("name", "n"));
        assertEquals("uri请以/pams开头", saveInterface("name", "n", "uri", "/other/api"));
        // changeState without a state gives the parameter error; with an unknown id it reports
        // that no record exists.
        assertEquals("参数异常", read(reply(PATH + "interface/changeState.do", "id", "x"), "$.msg"));
        assertEquals("没有记录", read(reply(PATH + "interface/changeState.do", "id", "unknown", "state", "2"), "$.msg"));
    }

    @Test
    public void personInfoAddEditListAndDelete() throws Exception {
        // The align gets eight UUID characters because aligns may not repeat, as the duplicate
        // test below shows.
        String align = "mobile" + UUID.randomUUID().toString().substring(0, 8);
        assertNull(savePersonInfo("name", "手机号", "type", "1", "columnName", "MOBILE", "align", align, "desc", "d"));
        String list = reply(PATH + "personInfo/list.do", "personInfoName", "手机号", "type", "1");
        assertEquals(Integer.valueOf(1), read(list, "$.total"));
        String id = read(list, "$.rows[0].id");
        // Keeping the same align on edit is accepted, so the row's own align does not count as a
        // duplicate.
        assertNull(savePersonInfo("id", id, "name", "性别", "type", "1", "columnName", "SEX", "align", align, "desc", "d2"));
        list = reply(PATH + "personInfo/list.do", "personInfoName", "性别");
        assertEquals("SEX", read(list, "$.rows[0].columnName"));
        assertEquals("d2", read(list, "$.rows[0].desc"));
        // After delete, the name filter finds no row.
        assertEquals("1", read(reply(PATH + "personInfo/delete.do", "id", id), "$.flag"));
        assertEquals(Integer.valueOf(0), read(reply(PATH + "personInfo/list.do", "personInfoName", "性别"), "$.total"));
    }

    @Test
    public void personInfoRefusesBlankFieldsAndDuplicateColumnsOrAligns() throws Exception {
        String align = "identifier" + UUID.randomUUID().toString().substring(0, 8);
        // Seeds IDENTIFIER in type 1 together with a unique align; the result is not checked here.
        savePersonInfo("name", "身份证", "type", "1", "columnName", "IDENTIFIER", "align", align);
        assertEquals("字段名不可空", savePersonInfo("name", "n", "type", "1", "align", "a"));
        assertEquals("资源名称不可空", savePersonInfo("type", "1", "columnName", "C", "align", "a"));
        assertEquals("资源别名不可空", savePersonInfo("name", "n", "type", "1", "columnName", "C"));
        // The same column in the same type is refused even with a different align.
        assertEquals("同一类型字段重复", savePersonInfo("name", "n", "type", "1", "columnName", "IDENTIFIER", "align", "other"));
        // Type 2 with the seeded align is refused on the alias, so aliases must be unique across
        // types.
        assertEquals("别名不可重复", savePersonInfo("name", "n", "type", "2", "columnName", "IDENTIFIER", "align", align));
        String other = "code" + UUID.randomUUID().toString().substring(0, 8);
        assertNull(savePersonInfo("name", "部门编号", "type", "2", "columnName", "CODE", "align", other));
        String id = read(reply(PATH + "personInfo/list.do", "personInfoName", "部门编号"), "$.rows[0].id");
        // Edits are checked too: taking another row's align, or moving into type 1 onto
        // IDENTIFIER, is refused.
        assertEquals("别名不可重复", savePersonInfo("id", id, "name", "n", "type", "2", "columnName", "CODE", "align", align));
        assertEquals("同一类型字段重复", savePersonInfo("id", id, "name", "n", "type", "1", "columnName", "IDENTIFIER", "align", other));
        // Editing an unknown id gives the information error instead of saving a new row.
        assertEquals("信息异常", savePersonInfo("id", "unknown", "name", "n", "type", "1", "columnName", "C", "align", "a"));
        assertEquals("参数异常", read(reply(PATH + "personInfo/delete.do"), "$.msg"));
    }

    @Test
    public void columnSelectorListsTheColumnsOfEachType() throws Exception {
        // If no NAME column comes back, name stays null and the get below throws, which fails the
        // test.
        Map<String, String> name = null;
        for (Map<String, String> column : columns("1")) {
            if ("NAME".equals(column.get("columnName"))) {
                name = column;
            }
        }
        assertEquals("姓名", name.get("comments"));
        // Types 1 to 4 each list their own columns, type 1 must not include APP_PACKAGE, and an
        // unsupported type such as 9 gives the error view.
        assertTrue(columns("2").toString().contains("PARENT_ID"));
        assertTrue(columns("3").toString().contains("CARD_NO"));
        assertTrue(columns("4").toString().contains("APP_PACKAGE"));
        assertFalse(columns("1").toString().contains("APP_PACKAGE"));
        mvc.perform(get(PATH + "personInfo/cols.do").param("type", "9")).andExpect(view().name("error/error"));
    }
}
