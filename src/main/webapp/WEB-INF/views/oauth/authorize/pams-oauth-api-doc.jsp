<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>OAuth 2 接口文档</title></head>
<body>
<h2>OAuth 2 授权码接口文档</h2>
<p>接口均在 <code>${pageContext.request.contextPath}/oauth2/</code> 下，GET 或 POST 均可。
JSON 接口返回 <code>{"code": "...", "msg": "...", "data": ...}</code>，code 为 "0" 表示成功，"1" 表示服务器繁忙，其余错误码见各接口。</p>

<h3>1. 授权页 authorize.do</h3>
<p>参数：response_type（固定 code）、client_id、redirect_uri（须在第三方地址下，且不带 ?、#、&amp;）、scope（第三方已有的授权范围编码，多个以逗号分隔）、state（可选，原样带回）。</p>
<p>返回登录授权页面：用户输入账号（人员编号、身份证号或手机号）和密码，勾选同意的授权范围后提交到 login.do。</p>

<h3>2. 登录授权 login.do</h3>
<p>参数：authorize.do 的参数，加 username、password、scopes（勾选的授权范围 id，逗号分隔）。</p>
<p>成功：302 跳转到 <code>redirect_uri?code=CODE&amp;state=STATE</code>，code 在系统配置 CODE_EXPIREIN 分钟内（默认 5 分钟）有效，只能使用一次。</p>
<p>失败：302 跳转回 authorize.do，带原请求参数和 msg 错误码：0 系统异常，1 账号参数为空，2 密码参数为空，3 用户未授权，4 账户不存在，5 密码错误，6 账户被锁定，7 第三方和权限校验失败，8 创建code失败。</p>

<h3>3. 获取令牌 access_token.do</h3>
<p>参数：client_id、client_secret、code、grant_type（固定 authorization_code）。</p>
<p>成功 data：<code>{"token": 访问令牌, "refreshToken": 刷新令牌, "expire": 访问令牌到期时间（毫秒时间戳）, "personId": 人员id}</code>。</p>
<p>错误码：5 参数无效，2 客户端ID和秘钥不存在或已被禁用，3 无效的code（不存在、不属于该客户端或已过期），6 code已被使用。</p>

<h3>4. 刷新令牌 refresh_token.do</h3>
<p>参数：client_id、client_secret、refresh_token。</p>
<p>成功 data：与 access_token.do 相同，访问令牌为新值，刷新令牌不变。</p>
<p>错误码：5 参数无效，2 客户端ID和秘钥不存在或已被禁用，9 无效的refreshToken，10 refreshToken已过期。</p>

<h3>5. 令牌信息 get_token_info.do</h3>
<p>参数：token（访问令牌）。</p>
<p>成功 data：<code>{"id", "token", "clientId", "personId", "scopeId", "expire"}</code>。</p>
<p>错误码：5 参数无效，4 无效的票据。</p>

<h3>6. 用户信息 get_user_info.do</h3>
<p>参数：token（访问令牌）。</p>
<p>成功 data：<code>{"personInfo": {...}, "depInfo": {...}, "deviceInfo": [...], "appInfo": [...]}</code>，
各部分只含授权范围所含人员信息资源选定的字段，键为资源的别名；未授权的部分为 null。</p>
<p>错误码：5 参数无效，4 无效的票据，7 票据已过期，2 第三方客户端不存在或者已被停用，8 人员信息不存在。</p>
</body>
</html>
