// Shared by the pages: the learning portal's base URL (the same as the app's api_url setting,
// res/values/strings.xml) and the calls every page makes.
var API_URL = 'http://127.0.0.1:8089/';

function query(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
}

function show(text) {
    document.getElementById('msg').textContent = text;
}

// POSTs data to the portal as JSON; done gets the answer, a failure shows its Error
function post(path, data, done) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', API_URL + path);
    xhr.setRequestHeader('Content-Type', 'application/json; charset=UTF-8');
    xhr.onload = function () {
        var res = null;
        try { res = JSON.parse(xhr.responseText); } catch (e) {}
        if (!res) show('获取数据失败');
        else if (res.Error) show(res.Error);
        else { show(''); done(res); }
    };
    xhr.onerror = function () { show('无法连接服务器'); };
    xhr.send(JSON.stringify(data));
}

// fills the list with a row for each item, text(item) its text; tapping it calls open(item)
function fill(id, items, text, open) {
    var ul = document.getElementById(id);
    ul.innerHTML = '';
    items.forEach(function (item) {
        var li = document.createElement('li');
        li.textContent = text(item);
        li.onclick = function () { open(item); };
        ul.appendChild(li);
    });
    if (!items.length) {
        var li = document.createElement('li');
        li.textContent = '暂无数据';
        ul.appendChild(li);
    }
}

// a course list: name and credit a row; tapping a course opens its detail
function fillCourses(id, courses) {
    fill(id, courses, function (c) { return c.CName + '（' + c.Credit + ' 学分）'; },
        function (c) { window.webview.NavigationToCourseDetail(c.CId); });
}
